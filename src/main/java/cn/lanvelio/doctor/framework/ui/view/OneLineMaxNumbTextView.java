/*
 * A TextView that shrinks its text when multi-line text has a longest line of at most maxLines
 * characters and that line would not fit the width. setText records the longest line length.
 * onDraw estimates that line's width from one CJK glyph and sets a smaller pixel size when it is
 * too wide. The textSize field keeps the requested size so setText can restore it before measuring
 * new text.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

/**
 * 当最长一行的字数不超过 maxLines 且超出可用宽度时，会自动调节Textsize
 */
public class OneLineMaxNumbTextView extends TextView {
    /**
     * Read from the first styleable attribute; 0 disables shrinking, and negative values are
     * raised to 0.
     */
    private int   maxLines      = 0;
    private float textSize      = 0;
    /**
     * Character count of the longest line, or 0 when the text has a single line.
     */
    private int   maxLineLength = 0;

    public OneLineMaxNumbTextView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public OneLineMaxNumbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public OneLineMaxNumbTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OneLineMaxNumbTextView, defStyle, 0);
        if (a.hasValue(0)) {
            this.maxLines = a.getInt(0, 0); // default
            if (this.maxLines < 0) {
                this.maxLines = 0;
            }
        }
        a.recycle();
        // Text set by the super constructor was measured before maxLines was known.
        if (this.maxLines != 0) {
            setText(getText());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textSize == 0) {
            textSize = getPaint().getTextSize();
        }
        if (maxLineLength > 0
                && maxLineLength <= maxLines) {
            int widthLimit = (getWidth() - getPaddingLeft() - getPaddingRight());
            // Width is estimated as one CJK glyph times the character count. E.g. 80 px per glyph
            // and 5 characters give 400 px; with 300 px available, the size becomes 300 / 5 = 60
            // px.
            float textWidth = getPaint().measureText("测", 0, 1) * maxLineLength;
            if (textWidth > widthLimit) {
                int textLimitSize = widthLimit / maxLineLength;
                // Nothing is drawn on this pass; changing the size makes TextView lay out and draw
                // again at the smaller size.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLimitSize);
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        super.setTextSize(textSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Puts the requested size back into the paint, undoing an earlier shrink, before the new
        // text is laid out.
        if (textSize > 0) {
            getPaint().setTextSize(textSize);
        }
        if (maxLines != 0 && text != null) {
            String string = text.toString();
            String[] resultString = string.split("\n");
            if (resultString.length > 1) {
                int maxLength = 0;
                for (int i = 0; i < resultString.length; i++) {
                    if (resultString[i].length() > maxLength)
                        maxLength = resultString[i].length();
                }
                maxLineLength = maxLength;
            } else {
                maxLineLength = 0;
            }
        }
        super.setText(text, type);
    }
}
