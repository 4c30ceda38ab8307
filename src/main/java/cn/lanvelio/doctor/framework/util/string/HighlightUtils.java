/*
 * Colors every match of a regular expression in a string with the app's main orange and puts the
 * result on a TextView. When there is no pattern, the text is shown without any coloring.
 */
package cn.lanvelio.doctor.framework.util.string;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {

    /**
     * @param targetTV         要在哪个TV上修改
     * @param patternRegex     匹配正则表达式
     * @param stringToHighLine 要高亮的字符串
     */
    public static void highlightMatches(Context context, TextView targetTV,
                                        String patternRegex, String stringToHighLine) {
        // A null context or view ends the call before any view is touched.
        if (null == context || null == targetTV) {
            return;
        }
        // A null or empty pattern sets the text unchanged and never compiles a regex.
        if (StringUtils.isEmpty(patternRegex)) {
            targetTV.setText(stringToHighLine);
            return;
        }
        SpannableString builder = new SpannableString(stringToHighLine);
        // The pattern is compiled on each call, and an invalid regex throws PatternSyntaxException
        // to the caller.
        Pattern pattern = Pattern.compile(patternRegex);
        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            final int index = matcher.start();
            final int indexEnd = matcher.end();
            // highlight
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.color_main_orange));
            // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of a match is not
            // colored.
            builder.setSpan(colorSpan, index, indexEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        targetTV.setText(builder);
    }

}
