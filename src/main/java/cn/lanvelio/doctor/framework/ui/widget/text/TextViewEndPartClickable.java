/*
 * Shows a content string followed by an optional link text that is coloured and clickable, both
 * read from XML attributes at construction. setupSpan puts one ClickableSpan over the last
 * linkText.length() characters of the combined text. A LinkMovementMethod lets that span receive
 * taps, and a tap calls the registered OnTextClickListener. The view is inflated only when the
 * attribute array is obtained.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class TextViewEndPartClickable extends LinearLayout {

    private Context context;

    private TextView contentView;

    private String content;
    private String linkText;
    private String fullText;
    private SpannableString spannable;

    private OnTextClickListener clickListener;

    private int linkColor = 0xffffa320;

    public TextViewEndPartClickable(Context context) {
        this(context, null);
    }

    public TextViewEndPartClickable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewEndPartClickable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewEndPartClickable);
        if (typedArray != null) {
            // The indexes are positions in the R.styleable.TextViewEndPartClickable array: 0 for
            // the link colour, 1 for the link text and 2 for the content.
            content = typedArray.getString(2);
            linkText = typedArray.getString(1);
            linkColor = typedArray.getColor(0, linkColor);
            // The array is recycled before initView because the values it needs have already been
            // copied into fields.
            typedArray.recycle();
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_textview_end_part_clickable, this);
        initContent();
        setupSpan();
    }

    private void initContent() {
        contentView = findViewById(R.id.content);
        // Without link text, fullText is just the content and setupSpan returns before adding any
        // span.
        if (!StringUtils.isEmpty(linkText)) {
            fullText = content + linkText;
        } else {
            fullText = content;
        }
    }

    private void setupSpan() {

        spannable = new SpannableString(fullText);
        if (StringUtils.isEmpty(linkText)) {
            contentView.setText(spannable);
            return;
        }

        // For example, a content of "Agree to " (9 characters) and a link of "Terms" (5
        // characters) give a span from 9 to 14.
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set. Because super.updateDrawState is not called,
                // ClickableSpan's default underline is not applied.
                ds.setColor(linkColor);
            }

            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    clickListener.onTextClick();
                }
                contentView.requestLayout();
            }
        }, fullText.length() - linkText.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan would never receive clicks.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setContent(String content) {
        // This replaces the whole text with a plain string, so the coloured link and its click
        // handling are gone afterwards.
        contentView.setText(content);
    }

    public interface OnTextClickListener {
        void onTextClick();
    }

    public void setOnClickTextClickListener(OnTextClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
