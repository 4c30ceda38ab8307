/*
 * Shows text that, when it runs past maxLines lines (attribute default 5), is cut to a shortened
 * version ending in an ellipsis and a "more" label. A full version ending in a "retract" label
 * switches back. A pre-draw listener registered at construction does the measuring on the first
 * draw pass: it reads the TextView's layout, builds both spannable strings, shows the shortened
 * one and then unregisters itself. The two click spans swap between the strings and change
 * maxLines. Because the listener runs only once, text set through setContent after that pass is
 * shown plainly, without truncation.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

public class TextViewMoreRetract extends LinearLayout {

    public final String ellipsis = "\u2026";
    public final String space = " ";

    private TextView contentView;
    private int maxLines;

    private String spreadText;
    private SpannableString spreadSpannable;
    private String retractText;
    private SpannableString retractSpannable;

    /**
     * This is kept for registering the listener. The listener fetches the observer again before
     * removing itself, because a ViewTreeObserver obtained earlier may no longer be alive.
     */
    ViewTreeObserver viewTreeObserver;

    public TextViewMoreRetract(Context context) {
        this(context, null);
    }

    public TextViewMoreRetract(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewMoreRetract(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewMoreRetract);
        if (typedArray != null) {
            // Index 0 is the line-limit attribute in R.styleable.TextViewMoreRetract, with 5 as
            // the default.
            maxLines = typedArray.getInt(0, 5);
            typedArray.recycle();
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_textview_more_retract, this);
        findViews();
        setupListener();
    }

    private void findViews() {
        contentView = findViewById(R.id.content);
    }

    private void setupListener() {
        viewTreeObserver = contentView.getViewTreeObserver();
        // Registration happens at inflation, so the truncation applies to whatever text the
        // TextView holds at its first pre-draw.
        viewTreeObserver.addOnPreDrawListener(preDrawListener);
    }

    /**
     * Once the text is laid out, cuts it to maxLines with a "more" link
     * and prepares the full text with a "retract" link.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {

            if (contentView.getLineCount() > maxLines) {
                Layout layout = contentView.getLayout();
                String text = layout.getText().toString();
                // Line maxLines - 1 is the last line to keep, and start and end are character
                // offsets of that line in text.
                int start = layout.getLineStart(maxLines - 1);
                int end = layout.getLineEnd(maxLines - 1);

                // For example, if the last kept line spans offsets 100 to 130 (30 characters), the
                // shortened text keeps characters 0 to 124, dropping 5 to make room for the
                // ellipsis, the space and the label. A line shorter than 15 characters is kept
                // whole, apart from a trailing newline, which is dropped so the ellipsis stays on
                // that line.
                if (end - start >= 15) {
                    spreadText = text.substring(0, end - 5) + ellipsis + space +
                            getContext().getString(R.string.more_spread);
                } else {
                    if (text.substring(0, end).endsWith("\n")) {
                        spreadText = text.substring(0, end - 1) + ellipsis + space +
                                getContext().getString(R.string.more_spread);
                    } else {
                        spreadText = text.substring(0, end) + ellipsis + space +
                                getContext().getString(R.string.more_spread);
                    }
                }

                retractText = text + space + getContext().getString(R.string.retract);

                System.out.println("result" + "");

                spreadSpannable = new SpannableString(spreadText);
                // The clickable range is always the last two characters of spreadText, so it
                // covers the whole label only when R.string.more_spread is two characters long.
                // The same holds for R.string.retract below.
                spreadSpannable.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.textview_more_retract));
                    }

                    @Override
                    public void onClick(View widget) {
                        // Integer.MAX_VALUE lifts the line limit so the full text and its retract
                        // label can show.
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        contentView.setText(retractSpannable);
                        contentView.requestLayout();
                    }
                }, spreadText.length() - 2, spreadText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentView.setText(spreadSpannable);
                // LinkMovementMethod is what lets the ClickableSpans receive taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                // retractSpannable is assigned here, before any click can happen, so the "more"
                // handler above finds it set when it runs.
                retractSpannable = new SpannableString(retractText);
                retractSpannable.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.textview_more_retract));
                    }

                    @Override
                    public void onClick(View widget) {
                        contentView.setMaxLines(maxLines);
                        contentView.setText(spreadSpannable);
                        contentView.requestLayout();
                    }
                }, retractText.length() - 2, retractText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The listener is removed whether or not truncation happened, so the line count is
            // checked only once. Returning true lets the current frame draw.
            viewTreeObserver = contentView.getViewTreeObserver();
            viewTreeObserver.removeOnPreDrawListener(this);
            return true;
        }
    };

    public void setContent(String content) {
        contentView.setText(content);
    }
}
