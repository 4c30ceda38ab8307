/*
 * Builds a title bar in code by adding three white, 16sp, centred text views to the relative
 * layout at the left, centre and right. The back view finishes the host only when the context is
 * an Activity; otherwise tapping it does nothing. The right view is kept in a field so
 * setMoreTextAction can attach the screen's handler to it later.
 */
package cn.lanvelio.doctor.business.imchat.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the chat screens: a back text that closes the activity, the title (android:text of
 * the layout) and a "more" text on the right whose action the screen sets.
 */
public class TemplateTitle extends RelativeLayout {

    private TextView moreText;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = addText("返回", RelativeLayout.ALIGN_PARENT_LEFT);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // A literal android:text comes back from getAttributeValue as is. A reference such as
        // @string/x also yields a non-zero id below, and the resolved string then replaces the raw
        // one. Without attrs the title stays null and the centre view is empty.
        String title = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        int titleRes = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (titleRes != 0) {
            title = context.getString(titleRes);
        }
        addText(title, RelativeLayout.CENTER_IN_PARENT);
        moreText = addText("发送", RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private TextView addText(String text, int rule) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels; at density 3.0 this gives 36 px of left and right padding.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreText.setOnClickListener(listener);
    }
}
