/*
 * Shows text together with an iconfont arrow that toggles between a collapsed height of
 * collapsedLines lines and full height. The arrow appears only when the text needs more lines than
 * that. setContent adds a one-shot global layout listener, lifts the line limit and sets the text.
 * After layout, the listener compares the line count with collapsedLines and either collapses the
 * text and shows the down arrow, or hides the arrow. Each arrow click flips the expanded flag, and
 * that flag decides which limit and glyph the next click applies.
 */
package cn.lanvelio.doctor.framework.ui.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

public class TextViewMoreRetractArrow extends LinearLayout {

    private TextView contentView;
    private IconfontTextView arrowView;

    private int collapsedLines;

    private boolean expanded;

    private int arrowColor;
    private float arrowTextSize;
    private int contentColor;
    private float contentTextSize;

    public TextViewMoreRetractArrow(Context context) {
        this(context, null);
    }

    public TextViewMoreRetractArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewMoreRetractArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewMoreRetractArrow);
        if (typedArray != null) {
            // The indexes are positions in the R.styleable.TextViewMoreRetractArrow array. Both
            // text sizes are read as integers and applied in sp in findViews.
            collapsedLines = typedArray.getInt(4, 5);
            contentColor = typedArray.getColor(2,
                    ContextCompat.getColor(getContext(), R.color.color_898a8f));
            contentTextSize = typedArray.getInt(3, 14);
            arrowColor = typedArray.getColor(0,
                    ContextCompat.getColor(getContext(), R.color.color_919191));
            arrowTextSize = typedArray.getInt(1, 14);
            typedArray.recycle();
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_textview_more_retract_arrow, this);
        findViews();
        setupArrowClick();
    }

    private void findViews() {
        contentView = findViewById(R.id.content);
        contentView.setTextColor(contentColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        // The layout must hold an IconfontTextView with this id, so that the arrow strings are
        // drawn with the icon typeface.
        arrowView = findViewById(R.id.arrow_image);
        arrowView.setTextColor(arrowColor);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, arrowTextSize);
    }

    private void setupArrowClick() {
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with collapsedLines set to 5, the first click removes the limit,
                // shows the up arrow and sets expanded to true. The second click restores 5 lines
                // and the down arrow.
                if (expanded) {
                    contentView.setMaxLines(collapsedLines);
                    arrowView.setText(getContext().getString(R.string.common_arrow_down_expand));
                } else {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    arrowView.setText(getContext().getString(R.string.common_arrow_up_collapse));
                }
                expanded = !expanded;
                contentView.requestLayout();
                arrowView.requestLayout();
            }
        });
    }

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @RequiresApi(api = 16)
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so it runs once for each setContent call that
            // adds it.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            Layout layout = contentView.getLayout();
            // getLayout is null before the TextView has been laid out, and in that case the arrow
            // is hidden.
            if (layout != null) {
                int lineCount = layout.getLineCount();
                if (lineCount > collapsedLines) {
                    contentView.setMaxLines(collapsedLines);
                    arrowView.setText(getContext().getString(R.string.common_arrow_down_expand));
                    arrowView.setVisibility(VISIBLE);
                } else {
                    arrowView.setVisibility(GONE);
                }
            } else {
                arrowView.setVisibility(GONE);
            }
        }
    };

    public void setContent(String content) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // A limit of 1000 lines lets the layout hold the whole new text, so the listener counts
        // the lines of the full content rather than a collapsed limit left over from earlier.
        contentView.setMaxLines(1000);
        contentView.setText(content);
    }
}
