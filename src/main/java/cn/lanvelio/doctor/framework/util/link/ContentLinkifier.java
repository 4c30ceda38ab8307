/*
 * Marks links in a TextView's current text, colours them with colorPrimary and sets the movement
 * method that lets taps open them.
 */
package cn.lanvelio.doctor.framework.util.link;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

/**
 * Makes the web addresses and phone numbers of a text view's text tappable links.
 */
public class ContentLinkifier {

    private final Context context;

    public ContentLinkifier(Context context) {
        this.context = context;
    }

    public void linkify(TextView textView) {
        // A null view is ignored.
        if (textView == null) {
            return;
        }
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        textView.setLinkTextColor(context.getResources().getColor(R.color.colorPrimary));
        // Without LinkMovementMethod the link spans show, but taps on them do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
