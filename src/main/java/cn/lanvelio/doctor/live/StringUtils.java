/*
 * Formats counts for display: values below 100000 stay as digits, larger ones are cut down and
 * shown with a decimal and a Chinese unit.
 */
package cn.lanvelio.doctor.live;

/**
 * 数字显示格式化工具
 */
public class StringUtils {

    /**
     * Examples: 123456 gives 1234 and "12.34万"; 1234567 gives 1234 and "123.4万"; 12345678 gives 12
     * and "1.2千万"; 123456789 gives 12 and "1.2亿". Integer division truncates, so digits are
     * dropped, never rounded. Negative values fall into the first branch unchanged.
     */
    public static String getFriendlyNumStr(long num) {
        //十万以下的数字，直接返回原始值
        if (num < 100000) {
            return String.valueOf(num);
        }
        // [10W, 100W)的数字，显示为：11.11万、66.66万等
        if (num / 10000 < 100) {
            return getShortenNum(num / 100, "万", 2);
        }

        // [100W, 1000W)的数字，显示为：111.1万、666.6万等
        if (num / 10000 < 1000) {
            return getShortenNum(num / 1000, "万", 1);
        }

        // [1000W, 1亿)的数字，显示为：1.1千万、6.6千万等
        if (num / 10000 < 10000) {
            return getShortenNum(num / 1000000, "千万", 1);
        }

        // 1亿以上的数字，显示为：1.1亿、2.2亿等
        return getShortenNum(num / 10000 / 1000, "亿", 1);
    }

    /**
     * Inserts a dot before the last precision digits, for example 1234 with precision 2 gives
     * "12.34". The number must have more than precision digits, which every caller's range
     * ensures.
     */
    private static String getShortenNum(long num, String unit, int precision) {
        String numStr = String.valueOf(num);
        int len = numStr.length();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(numStr.substring(0, len - precision)).append(".").append(numStr.substring(len - precision, len)).append(unit);
        return stringBuilder.toString();
    }
}
