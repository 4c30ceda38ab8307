/*
 * Input filter for decimal amounts: only digits and points are accepted, and typing after the
 * point stops once two digits follow it. A point typed at the start becomes 0., and a 0 typed at
 * the start of text without a point is refused. Per the InputFilter contract, null keeps the typed
 * text, an empty string drops it and any other string replaces it.
 */
package cn.lanvelio.doctor.framework.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    /**
     * 小数点后的数字的位数
     */
    public static final int MAX_DECIMAL_DIGITS = 2;
    private static final String DECIMAL_POINT = ".";

    private Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        // 验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deleting the first character of text like 5.2 would leave .2; returning 0 puts a
            // zero in its place, giving 0.2.
            if (dstart == 0 && destText.indexOf(DECIMAL_POINT) == 1) {
                // 第一位若为“.”，自动改为0
                return "0";
            }
            return "";
        }

        // 验证非数字或者小数点的情况
        Matcher matcher = numberPattern.matcher(source);
        if (destText.contains(DECIMAL_POINT)) {
            if (!matcher.matches()) {
                return "";
            }
            if (DECIMAL_POINT.equals(sourceText)) { // 已经输入小数点的情况下，只能输入数字
                return "";
            }

            // 验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(DECIMAL_POINT);
            int len = destText.trim().length();
            // Example: 12.34 has the point at 2 and length 5, so 5 - 2 = 3 > 2 and typing after
            // the point is refused; 12.3 gives 2 and is allowed.
            if (len - index > MAX_DECIMAL_DIGITS && dstart > index) {
                return "";
            }
        } else {
            if (!matcher.matches()) {
                return "";
            }
            if (DECIMAL_POINT.equals(sourceText) && dstart == 0) {
                return "0.";
            }
            if ("0".equals(sourceText) && dstart == 0) {
                return "";
            }
        }

        return null;
    }

}
