/*
 * Spells an int as Chinese numerals with place units, a double as that integer part plus a
 * digit-by-digit fraction, and an int as a plain string of digit characters. The int form walks
 * the digits left to right and picks each unit by the digit's distance from the last digit. It
 * then tidies the result with a few string replacements, and the double form reuses it for the
 * part before the point.
 */
package cn.lanvelio.doctor.framework.util;

public class ChineseNumberConverter {
    /**
     * Indexed by digit position counted from the right: 0 is ones, 4 is 万 and 8 is 亿, with 十, 百
     * and 千 repeating inside each group.
     */
    static String[] chineseUnits = {"", "十", "百", "千", "万", "十", "百", "千",
        "亿", "十", "百", "千", "万"};
    static char[] chineseDigits = new char[]{'零', '一', '二', '三', '四', '五',
        '六', '七', '八', '九'};

    public static String toChinese(int i) {
        char[] chars = String.valueOf(i).toCharArray();
        int len = chars.length;
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < len; j++) {
            int num = Integer.valueOf("" + chars[j]);
            boolean isZero = num == 0;

            String units = chineseUnits[len - 1 - j];
            if (isZero) {
                // A zero at the 万 or 亿 position still emits that unit so the group is named,
                // except that 万 is skipped right after 亿零. Example 1000000: 一百, then 零 at 十, then
                // 万 gives 一百零万零, which the end steps turn into 一百万.
                if ("亿".equals(units) || "万".equals(units) && !sb.toString().endsWith("亿零")) {
                    sb.append(units);
                } else if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '零') {
                    // 零不重复
                    sb.append(chineseDigits[num]);
                }
            } else {
                sb.append(chineseDigits[num]);
                sb.append(units);
            }

        }

        String rtnStr = sb.toString();
        // Example 15 gives 一十五, shortened to 十五; 10 gives 一十零, which becomes 十零 here and 十 once
        // the trailing zero is cut.
        if (rtnStr.length() == 3 && rtnStr.contains("一十")) {
            rtnStr = rtnStr.replace("一十", "十");
        }
        // 最后一位为零则去掉最后一位
        if (rtnStr.length() > 1 && rtnStr.charAt(rtnStr.length() - 1) == '零') {
            rtnStr = rtnStr.substring(0, rtnStr.length() - 1);
        }
        rtnStr = rtnStr.replace("零万", "万");
        return rtnStr;
    }

    /**
     * Translate digits to chinese
     */
    public static String toChinese(double i) {
        String num = String.valueOf(i);
        int dotIndex = num.indexOf(".");
        String integer = num.substring(0, dotIndex);
        String fraction = num.substring(dotIndex + 1);
        int integerI = Integer.valueOf(integer);
        StringBuilder fractionSb = new StringBuilder();
        for (char c : fraction.toCharArray()) {
            fractionSb.append(chineseDigits[c - '0']);
        }
        // Example 1.5 becomes 一.五.
        return toChinese(integerI) + "." + fractionSb;
    }

    /**
     * Example 205 gives 二零五, with no place units added.
     */
    public static String digitsToChinese(int i) {
        char[] chars = String.valueOf(i).toCharArray();
        int len = chars.length;
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            int num = Integer.valueOf("" + chars[j]);
            boolean isZero = num == 0;
            if (isZero) {
                sb.append(chineseDigits[num]);
            } else {
                sb.append(chineseDigits[num]);
            }
        }
        String rtnStr = sb.toString();
        return rtnStr;
    }
}
