/*
 * Static string helpers with no shared state. They cover safe number parsing with fallbacks, width
 * and byte-length counting with truncation, full-width and half-width conversion, and compact
 * formatting of counts, sizes, floats and durations. They also check text against fixed patterns,
 * read a stream to text, parse colors and split a link's last part into a map. Many methods build
 * on smaller ones here, such as isEmpty, isNumeric, getByteLength, insertDecimal, padIfShort and
 * extractLastPart. getString is the only member that reaches app resources, through the
 * BaseApplication singleton.
 */
package cn.lanvelio.doctor.framework.util.string;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.MathUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getString(int resId) {
        // This only works once BaseApplication.getInstance() returns the running application.
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    /**
     * The width an uploaded image's name carries ("<id>_<width>_<height>_<kb>"), or 0 without one.
     */
    public static int getImageWidth(String url) {
        return getImageNamePart(url, 3);
    }

    /**
     * The height an uploaded image's name carries, or 0 without one.
     */
    public static int getImageHeight(String url) {
        return getImageNamePart(url, 2);
    }

    /**
     * Takes the name after the last '/', splits it on '_' and reads the part that lies fromEnd
     * places from the end. For example, "x/123_640_480_55" gives parts [123, 640, 480, 55], so
     * fromEnd 3 reads 640 and fromEnd 2 reads 480. A name with too few parts, or a part that is
     * not an int, yields 0.
     */
    private static int getImageNamePart(String url, int fromEnd) {
        if (url == null) {
            return 0;
        }
        String[] parts = url.substring(url.lastIndexOf('/') + 1).split("_");
        // Requiring more parts than fromEnd keeps the index at 1 or above, so the first part is
        // never read.
        if (parts.length <= fromEnd) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[parts.length - fromEnd]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Basic Latin chars are kept and half/full-width forms are shifted down by 65248, so
     * full-width 'Ａ' (65313) becomes 'A' (65). Every other char becomes its code in hex. A null
     * key throws.
     */
    public static String toAsciiKey(String key) {
        char[] tem = key.toCharArray();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(tem[i]);
            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                values.append(tem[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                values.append((char) (tem[i] - 65248));
            } else {
                String tt = ""
                        + Integer.toHexString((short) tem[i]);
                values.append(tt.toLowerCase());
            }
        }
        return values.toString();
    }

    /**
     * Null or whitespace-only input gives ""; anything else comes back trimmed.
     */
    public static String trimToEmpty(String sValue) {
        String s = sValue;
        if (s == null || "".equals(s.trim())) {
            s = "";
        }
        return s.trim();
    }

    public static boolean isEmpty(String value) {
        // Whitespace counts as content here; isBlank treats it as empty.
        return value == null || value.isEmpty();
    }

    /**
     * Adds 2 for each char matching the per-char pattern and nothing for the rest, so it counts
     * matching chars twice.
     */
    public static int countDoubleWidth(String s) {
        int len = 0;
        if (!isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                String k = s.substring(i, i + 1);
                if (k.matches("")) {
                    len += 2;
                }
            }
        }
        return len;
    }

    /**
     * Matching chars count 2 and all others count 1, so three chars with one match give 4.
     */
    public static int getDisplayWidth(String s) {
        int len = 0;
        if (!isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                String k = s.substring(i, i + 1);
                if (k.matches("")) {
                    len += 2;// is double width
                } else
                    len += 1;
            }
        }
        return len;
    }

    /**
     * Returns the index of the char at which the running width first reaches width. With widths 1,
     * 2, 1 and width 3, it returns 1. When the width is never reached it returns 0, which looks
     * the same as reaching it at the first char. A null s throws.
     */
    public static int indexAtWidth(String s, int width) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            String k = s.substring(i, i + 1);
            if (k.matches("")) {
                len += 2;// is double width
            } else {
                len += 1;
            }
            if (len >= width) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isValidPhone(String phone) {
        // Null is rejected before the length check, and isNumeric would throw on it.
        return phone != null && phone.length() == 11 && isNumeric(phone)
                && phone.startsWith("");
    }

    public static boolean isValidAge(String text) {
        // isNumeric throws on null. The catch covers text that passes the pattern but still isn't
        // a parsable int, and the accepted ages are 1 to 199.
        if (isNumeric(text)) {
            try {
                int age = Integer.parseInt(text);
                return age > 0 && age < 200;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Any exception, including the NullPointerException Pattern.matcher throws for null text, is
     * printed and reported as false.
     */
    public static Boolean matchesPatternSafe(String text) {
        Boolean result = false;
        try {
            result = Pattern.compile("").matcher(text).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike matchesPatternSafe, exceptions such as null text reach the caller.
     */
    public static boolean matchesPattern(String text) {
        return matchesRegex("", text);
    }

    public static boolean matchesRegex(String regex, String text) {
        // matches() needs the whole text to fit the regex, not just a part of it. The regex is
        // compiled again on every call.
        return Pattern.compile(regex).matcher(text).matches();
    }

    public static Boolean isValidName(String name) {
        // A null name throws, and the result is boxed.
        return name
                .matches("")
                ? Boolean.valueOf(true)
                : Boolean.valueOf(false);
    }

    public static boolean isNumeric(String str) {
        Boolean isNumeric = false;
        // This is a whole-string match, and null throws.
        if (str.matches("")) {
            isNumeric = true;
        }
        return isNumeric;
    }

    public static Boolean isValidCode(String code) {
        // This is a whole-string match on code, and null throws.
        return code.matches("") ? Boolean
                .valueOf(true) : Boolean.valueOf(false);
    }

    /**
     * Tests each char as a one-char string and stops at the first miss. Null or empty input counts
     * as all matching (true), and a surrogate pair is tested as two separate halves.
     */
    public static Boolean allCharsMatch(String str) {
        if (!isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                String l = str.substring(i, i + 1);
                if (!l
                        .matches("")) {
                    //有一个不匹配直接返回
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Stops at the first matching char. Null or empty input gives false.
     */
    public static Boolean anyCharMatches(String str) {
        if (!isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                String l = str.substring(i, i + 1);

                if (l
                        .matches("")) {
                    //有一个匹配就返回
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static String readToString(InputStream inputStream) {
        // This uses the default charset. Each line terminator is replaced by '\n', so "a\r\nb\r\n"
        // becomes "a\nb\n" before the trim below.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            // Drops the '\n' added after the last line, so the input's final line ending does not
            // show up in the result.
            if (builder.indexOf("\n") != -1
                    && (builder.lastIndexOf("\n") == (builder.length() - 1))) {
                //如果最后一行是空格/str会换行的会有个空行 需要去除最后这个空格
                builder.delete(builder.lastIndexOf("\n"),
                        builder.lastIndexOf("\n") + 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here even after a read error, and whatever text was read before
            // the error is returned.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Splits on spaces and, for each token holding one of two markers, splits it on that marker.
     * Each piece goes through padIfShort and the pieces are joined with a separator. Tokens
     * holding neither marker are dropped, and empty input or any exception returns null.
     */
    public static String reformatSpaced(String chinese) {
        StringBuilder sb = new StringBuilder();
        try {
            if (isEmpty(chinese)) {
                return null;
            }
            String[] results = chinese.split(" ");

            for (String s : results) {
                if (s.indexOf("") != -1) {
                    String[] crr = s.split("");
                    for (int j = 0; j < crr.length; j++) {
                        sb.append(padIfShort(crr[j]));
                        if (j < crr.length - 1) {
                            sb.append("");
                        }
                    }
                } else if (s.indexOf("") != -1) {
                    // Only the second-marker branch adds a space before its token.
                    sb.append(" ");
                    String[] crr = s.split("");
                    for (int j = 0; j < crr.length; j++) {
                        sb.append(padIfShort(crr[j]));
                        if (j < crr.length - 1) {
                            sb.append("");
                        }
                    }
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static String padIfShort(String str) {
        try {
            // Strings of length 0 or 1 get the prefix. A null str throws inside the try, which is
            // caught, so null comes back.
            if (str.length() <= 1) {
                str = "" + str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String truncate(String text, int byteCount) {
        // Same as truncateWithSuffix with a fixed suffix.
        return truncateWithSuffix(text, byteCount, "");
    }

    public static String truncateWithSuffix(String text, int byteCount,
                                            String suffix) {
        // Null text has byte length 0 and is returned unchanged. Truncation starts only when the
        // byte length in the named charset exceeds byteCount.
        if (getByteLength(text, "") > byteCount) {// 如果内容超长
            int j = 0;
            StringBuilder appendStr = new StringBuilder(byteCount);
            for (char c : text.toCharArray()) {
                appendStr.append(c);

                // Chars above 0x100 count 2 and the rest count 1, whatever the charset. The char
                // that reaches the limit is kept, so with byteCount 5, "ab中文字" keeps "ab中文"
                // (weights 1, 2, 4, 6) before the suffix.
                if (c > 0x100) {
                    j += 2;
                } else {
                    j += 1;
                }

                if (j >= byteCount) {
                    if (suffix != null)
                        appendStr.append(suffix);
                    break;
                }
            }
            return appendStr.toString();
        } else {
            return text;
        }

    }

    public static String substringAfter(String text,
                                        String marker, int offset) {
        String str;
        if (isEmpty(text)) {
            str = "";
        } else {
            // Returns text from the first marker's index plus offset. For "id=42" with marker "="
            // and offset 1, i is 2 and the result is "42". A missing marker, or a start at or past
            // the end, gives "".
            int i = text.indexOf(marker);
            str = i != -1 && text.length() > offset + i
                    ? text.substring(offset + i) : "";
        }
        return str;
    }

    public static int getByteLength(String text, String charsetName) {

        // Null or empty text gives 0, and an unsupported charset or any other failure is printed
        // and also gives 0.
        if (text == null || text.length() == 0) {
            return 0;
        }

        int k = 0;
        try {
            k = text.getBytes(charsetName).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }

    public static String formatBytes(long byteCount) {
        String kilobytes = "";

        // Each step divides by 1024 with a shift, which truncates, and swaps the unit label, up to
        // three times. For example, 1536 becomes 1 and 5,000,000 becomes 4,882 and then 4.
        // Anything still at 1024 or above after three steps stays in the last unit.
        if (byteCount >= 1024) {
            kilobytes = "";
            byteCount >>= 10;

            if (byteCount >= 1024) {
                kilobytes = "";
                byteCount >>= 10;

                if (byteCount >= 1024) {
                    kilobytes = "";
                    byteCount >>= 10;
                }
            }
        }

        return byteCount + kilobytes;
    }

    /**
     * 把IP转为独特的数字
     *
     * @return 一个独立不重复的数字，用来区分IP
     */
    public static long ipToLong(String ip) {
        // Splits the cleaned text into fields and puts the first four into 8-bit slots. Fewer than
        // four fields throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
        // NumberFormatException.
        String[] arr = ip.replace("", "").split("");
        long ret = 0;
        // OR-ing in shifted fields gives a<<24 | b<<16 | c<<8 | d, so fields 192, 168, 1, 1 give
        // 3232235777. A field above 255 would overlap its neighbour.
        ret |= Long.parseLong(arr[0]) << 24;
        ret |= Long.parseLong(arr[1]) << 16;
        ret |= Long.parseLong(arr[2]) << 8;
        ret |= Long.parseLong(arr[3]);
        return ret;
    }

    public static boolean isNullOrEmpty(String pStr) {
        return (pStr == null || pStr.length() == 0);
    }

    public static boolean anyIsEmpty(String... strs) {
        // Stops at the first null or empty item. Calling it with no arguments gives false.
        boolean result = false;

        for (String item : strs) {
            if (isNullOrEmpty(item)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static double parseDoubleSafe(String s) {
        // Any failure, including null, gives -1, which cannot be told apart from a real "-1".
        double result = -1;
        try {
            double value = Double.parseDouble(s);
            result = value;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 将字符串转换成 int，转换失败返回 -1
     */
    public static int parseIntSafe(String s) {
        // Null and text with surrounding spaces both fail, and -1 is also a valid parse result.
        int nameBelong = -1;
        try {
            nameBelong = Integer.parseInt(s);
        } catch (Exception e) {

        }
        return nameBelong;
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        // Integer.parseInt does not trim, so " 5" falls back to defaultValue.
        int result = defaultValue;

        try {
            int value = Integer.parseInt(s);
            result = value;
        } catch (Exception ex) {

        }

        return result;
    }

    public static String formatCountFromString(String sCount) {
        // The value is trimmed first, but null and non-numeric text throw to the caller.
        return formatCount(Long.parseLong(sCount.trim()));
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(long count) {
        String result = null;

        // Values below 100000, negatives included, come back as plain digits. Larger ones are
        // scaled and passed to insertDecimal, so 123,456 becomes 1234 with 2 decimals, 5,000,000
        // becomes 5000 with 1 decimal, 50,000,000 becomes 50 with 1 decimal, and 123,456,789
        // becomes 12 with 1 decimal.
        if (count < 100000) {
            result = String.valueOf(count);
        } else {
            if ((count / 10000) < 100) {
                result = StringUtils.insertDecimal(count / 100, "", 2);
            } else if ((count / 10000) < 1000) {
                result = StringUtils.insertDecimal(count / 1000, "", 1);
            } else if ((count / 10000) < 10000) {
                result = StringUtils.insertDecimal(count / 1000000, "", 1);
            } else {
                result = StringUtils.insertDecimal((count / 10000) / 1000, "",
                        1);
            }
        }

        return result;
    }

    private static String insertDecimal(long count, String postfix, int digit) {
        String result = String.valueOf(count);
        final int len = result.length();
        StringBuilder sb = new StringBuilder();
        // Puts the separator before the last digit chars of count, then the postfix. It needs at
        // least digit digits, otherwise substring throws; formatCount's branches always pass
        // enough.
        sb.append(result.substring(0, len - digit)).append("")
                .append(result.substring(len - digit, len)).append(postfix);
        return sb.toString();
    }

    /**
     * 格式化时间戳
     */
    public static String formatDate(long millis) {
        Date date = new Date(millis);
        // A new formatter is made on each call, using the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(date);
    }

    public static String firstSegment(String s) {
        String result = "";
        if (TextUtils.isEmpty(s)) {
            return result;
        }

        // Returns the text before the first separator match, or the whole string when there is
        // none. Null or empty input gives "".
        String[] itemList = s.split("");
        if (itemList.length > 0) {
            result = itemList[0];
        }

        return result;
    }

    public static String stripMarks(String s) {
        String result = "";
        if (TextUtils.isEmpty(s)) {
            return result;
        }

        // replace works on literal text, not regex, and removes every occurrence.
        result = s.replace("", "").replace(
                "", "");

        return result;
    }


    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {
        String result = input;
        if (!TextUtils.isEmpty(input)) {
            // The ideographic space (12288) becomes 32, and 65281 to 65374 shift down by 65248 to
            // 33 to 126, so 'Ａ' (65313) becomes 'A'. Null or empty input is returned as is.
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) {
                    // 特殊处理空格
                    c[i] = (char) 32;
                } else if (c[i] >= 65281 && c[i] <= 65374) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            result = new String(c);
        }
        return result;
    }

    /**
     * 半角转全角
     *
     * @param input 输入字符串
     * @return 转化后的字符
     */
    public static String toFullWidth(String input) {
        String result = input;
        if (!TextUtils.isEmpty(input)) {
            // This is the inverse of toHalfWidth for space and printable ASCII, so 'A' (65)
            // becomes 65313. Null or empty input is returned as is.
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 32) {// 特殊处理空格
                    c[i] = (char) 12288;
                } else if (c[i] >= 33 && c[i] <= 126) {
                    c[i] = (char) (c[i] + 65248);
                }
            }
            result = new String(c);
        }
        return result;
    }

    /**
     * 是否为空字符串判断 null为true，“ ”为true
     */
    public static boolean isBlank(String input) {
        // trim() removes only chars up to U+0020, so a string made only of ideographic spaces is
        // not blank.
        if (null == input || 0 == input.length() || input.equals("")
                || input.trim().length() <= 0)
            return true;
        return false;
    }

    public static int parseFirstValue(String chineseStr) {
        // Parses the text from 3 chars past the first marker's start up to the second marker as a
        // float, then truncates it, so 72.5 gives 72. Unparsable text throws
        // NumberFormatException, and 0 is returned unless both markers are found.
        int first = chineseStr.indexOf("");
        int second = chineseStr.indexOf("");
        int third = chineseStr.indexOf("");
        int weight = 0;
        if (first != -1 && second != -1) {
            weight = (int) Float.parseFloat(chineseStr.substring(first + 3,
                    second));
        }
        return weight;
    }

    public static int parseSecondValue(String chineseStr) {
        // Needs all three markers. It parses from 3 chars past the second marker up to the third,
        // truncating toward zero.
        int first = chineseStr.indexOf("");
        int second = chineseStr.indexOf("");
        int three = chineseStr.indexOf("");
        int weight = 0;
        if (first != -1 && second != -1 && three != -1) {
            weight = (int) Float.parseFloat(chineseStr.substring(second + 3,
                    three));
        }
        return weight;
    }

    public static String formatChineseNumber(long count) {

        String result;
        float f = 10000.0f;
        float f_1 = 100000000.0f;
        // Zero or negative values get a fixed string, and 1 to 9999 come back as plain digits.
        if (count <= 0)//如果传进来的数字是0或者负数，返回空字符串
        {
            result = "";
        } else if (count > 0 && count < 10000) {//如果大于0小于1万就原样返回
            result = "" + count;
        } else if (count >= 10000 && count < 100000000) {//1万到1亿之间
            // Exact multiples of 10000 pass the integer quotient (30000 gives 3). Other values
            // pass a float quotient (25000 gives 2.5).
            if (count % 10000 == 0) {
                result = String.format("", count / 10000, "");
            } else {
                result = String.format("", count * 1.f / f, "");
            }
        } else if (count >= 100000000 && count < 1000000000000L) {//大于1亿，小于一万亿
            if (count % 100000000 == 0) {
                result = String.format("", count / 100000000, "");
            } else {
                result = String.format("", count * 1.f / f_1, "");
            }
        } else{
            result = "";
        }
        return result;
    }

    public static int getColor(Context context,String colour){
        // Falls back to the color_52504f resource when the string is empty or can't be parsed.
        return parseColorOrDefault(colour,ContextCompat.getColor(context, R.color.color_52504f));
    }
    public static int parseColorOrDefault(String colorStr,int defValue){
        int realColor = defValue;
        if (!isEmpty(colorStr)) {
            // A string without the prefix is parsed as is first; on failure the prefix is added
            // and parsing is tried again below. A string that already has the prefix is parsed
            // once. Every failure keeps defValue.
            if(!colorStr.startsWith("")){
                try {
                    realColor = Color.parseColor(colorStr);
                    return realColor;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    colorStr = ""+colorStr;
                }
            }
            try {
                realColor = Color.parseColor(colorStr);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        return realColor;

    }
    public static String formatCountDecimal(long count) {

        String result;
        float million = 1000000f;
        float billion = 10000000000f;
        
        // Zero or negative gives a fixed string, and values below 100,000,000 come back as plain
        // digits.
        if (count <= 0)//如果传进来的数字是0或者负数，返回空字符串
        {
            result = "";
        } else if (count >= 100000000) {//大于等于1亿
            if (count >= 1000000000000L) {
                if (count >= 10000000000000000L) {
                    result = "";
                } else {
                    result = new DecimalFormat("")
                            .format(Math.floor(count / billion) / 100) + "";
                }

            } else {
                // Floor, not rounding, keeps two decimals in units of 10^8. For example,
                // 123,456,789 gives floor(123.45…) = 123, then 1.23 goes to the formatter. The
                // branch above does the same in units of 10^12, and values from 10^16 up get a
                // fixed string.
                result = new DecimalFormat("")
                        .format(Math.floor(count / million) / 100) + "";
            }
        } else {//大于0小于1亿就原样返回
            result = "" + count;
        }
        return result;
    }

    public static float parseFloatSafe(String s) {
        float value = 0;
        // Only null is guarded and gives 0. Any other unparsable text throws
        // NumberFormatException, unlike parseDoubleSafe.
        if (null == s) {
            return value;
        }
        value = Float.valueOf(s);
        return value;
    }
    
    public static String formatFloat(float value) {
        String ret;
        // String.valueOf gives scientific notation for large or tiny values (for example 1.0E7).
        // The regex replacements then act on that form, and only when the marker is found after
        // index 0.
        ret = String.valueOf(value);
        StringBuilder rets = new StringBuilder("");
        if (ret.indexOf("") > 0) {
            ret = ret.replaceAll("", "");
            ret = ret.replaceAll("", "");
        }
        rets.append(ret);
        return rets.toString();
    }
    public static String formatDouble(double value) {
        String ret;
        // This matches formatFloat but starts from a double's String.valueOf text.
        ret = String.valueOf(value);
        StringBuilder rets = new StringBuilder("");
        if (ret.indexOf("") > 0) {
            ret = ret.replaceAll("", "");
            ret = ret.replaceAll("", "");
        }
        rets.append(ret);
        return rets.toString();
    }

    public static String formatDecimalString(String value) {
        StringBuilder ret = new StringBuilder("");
        // This matches formatFloat on a given string, and a null value throws.
        if (value.indexOf("") > 0) {
            value = value.replaceAll("", "");
            value = value.replaceAll("", "");
        }
        ret.append(value);
        return ret.toString();
    }

    public static String formatFloatPlain(float value) {
        // This matches formatFloat without the extra builder.
        String ret = String.valueOf(value);
        if (ret.indexOf("") > 0) {
            ret = ret.replaceAll("", "");
            ret = ret.replaceAll("", "");
        }
        return ret;
    }

    public static String formatKilo(int value) {
        // Values below 1000, negatives included, are printed as is. Larger ones pass value /
        // 1000.0 and 2 to MathUtils.round, so 1234 sends 1.234.
        if (value < 1000)
            return value + "";
        return String.valueOf(MathUtils.round(MathUtils.divide(value, 1000.0), 2)) + "";
    }

    /**
     * 获取字符串最后一段
     */
    private static String extractLastPart(String link) {
        String result = null;
        // Lowercasing the whole link here means parseToMap's keys and values come out lowercase.
        // The loop keeps only the last piece, and null is returned when the link is one char long
        // or splits into a single piece.
        link = link.trim().toLowerCase();
        String[] crr = link.split("");
        if (link.length() > 1 && crr.length > 1) {
            for (int i = 1; i < crr.length; i++) {
                result = crr[i];
            }
        }
        return result;

    }

    /**
     * Each piece of the last part is split into key and value, and any pieces past the second are
     * ignored. A key with no value maps to "". A repeated key keeps its last value, and a null url
     * throws in extractLastPart.
     */
    public static Map<String, String> parseToMap(String url) {
        Map<String, String> resultMap = new HashMap<String, String>();
        String key_values = extractLastPart(url);
        if (key_values != null) {
            String[] pairs = key_values.split("");
            for (String itemPair : pairs) {
                String[] kvs = itemPair.split("");
                if (kvs.length > 1) {
                    resultMap.put(kvs[0], kvs[1]);
                } else if (kvs[0] != "") {
                    resultMap.put(kvs[0], "");
                }
            }
        }
        return resultMap;
    }

    /**
     * 省略小数后边所有的0
     */
    public static String formatHundredths(int num) {
        String returnString = "";
        if (num > 0) {
            // Divides by 100 and drops trailing zeros: 300 gives "3", 250 gives "2.5" and 1234
            // gives "12.34", with rounding to two places. Zero and negatives never reach this
            // branch.
            float n = num / 100.0f;
            int m = num / 100;
            if (n == m) {
                returnString = Integer.toString(m);
            } else {
                returnString = Float.toString(Math.round(n * 100.0f) / 100.0f);
            }
        } else if (num == 0) {
            returnString = "";
        }
        return returnString;
    }

    public static String formatDuration(long duration) {
        // Duration is in seconds. Negatives get a fixed string, below 60 one field is used, below
        // 3600 minutes and seconds, and otherwise hours, minutes and seconds (3725 gives 1, 2, 5).
        if (duration < 0)
            return "";
        else if (duration < 60)
            return String.format("", duration);
        else if (duration < 3600)
            return String.format("", duration / 60, duration % 60);
        else
            return String.format("",
                    duration / 3600, duration % 3600 / 60, duration % 60);
    }

    public static String formatElapsed(long elapsed, long duration) {
        // The field layout follows the total duration rather than elapsed, so both times show the
        // same fields. For example, duration 4000 with elapsed 65 gives 0, 1, 5, and there is no
        // negative check.
        if (duration < 60)
            return String.format("", elapsed);
        else if (duration < 3600)
            return String.format("", elapsed / 60, elapsed % 60);
        else
            return String.format("",
                    elapsed / 3600, elapsed % 3600 / 60, elapsed % 60);
    }
}
