/*
 * An EditText drawn as a row of passwordLength boxes: a rounded frame, a white inner area,
 * vertical dividers, then one mark per typed character, either a filled dot or the character
 * itself. onTextChanged keeps inputLength current and redraws, and onDraw lays out every box by
 * dividing the width evenly. Which paint exists depends on the mode chosen at construction, so the
 * color setter checks for the dot paint before using the text paint.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

import cn.lanvelio.doctor.R;

public class PasswordInputView extends EditText {

    /**
     * Mode value that draws dots; setting the attribute to any other integer draws the characters
     * instead.
     */
    private static final int MODE_CIRCLE = 0;
    /**
     * padding for inner Stroke
     */
    private static final int INNER_PADDING = 5;
    /**
     * stroke width for inner Stroke
     */
    private static final int STROKE_WIDTH = 3;
    /**
     * color for border
     */
    private int borderColor = 0xFFCCCCCC;
    /**
     * width for border, unit sp
     */
    private float borderWidth = 2;
    /**
     * radius for border, unit sp
     */
    private float borderRadius = 3;
    /**
     * length of password, the default value is 6
     */
    private int passwordLength = 6;
    /**
     * color of password
     */
    private int passwordColor = 0xFFCCCCCC;
    /**
     * width of password, used as the circle radius in MODE_CIRCLE
     */
    private float passwordWidth = 8;
    /**
     * radius of password
     */
    private float passwordRadius = 3;
    /**
     * password mode, MODE_CIRCLE draws dots, any other value draws the typed text
     */
    private int passwordMode = MODE_CIRCLE;

    private float passwordTextSize = 16;
    /**
     * Number of characters entered; onTextChanged keeps it current, and it bounds both drawing
     * loops.
     */
    private int inputLength;
    private Paint dotPaint;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint textPaint;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Defaults are converted from sp to whole pixels first, so they act as fallbacks when the
        // matching attribute is absent; e.g. 2 sp at a scale of 3 becomes 6 px.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderWidth,
                displayMetrics);
        borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderRadius,
                displayMetrics);
        passwordWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordWidth,
                displayMetrics);
        passwordRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordRadius,
                displayMetrics);
        passwordTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordTextSize,
                displayMetrics);

        // Attributes are read by their index in the styleable, and any value present replaces the
        // converted default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        borderColor = a.getColor(0, borderColor);
        borderWidth = a.getDimension(2, borderWidth);
        borderRadius = a.getDimension(1, borderRadius);
        passwordLength = a.getInt(4, passwordLength);
        passwordColor = a.getColor(3, passwordColor);
        passwordWidth = a.getDimension(5, passwordWidth);
        passwordRadius = a.getDimension(6, passwordRadius);
        passwordTextSize = a.getDimension(7, passwordTextSize);
        passwordMode = a.getInt(8, passwordMode);

        a.recycle();

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        // Only the paint for the chosen mode is created, so the other paint stays null for the
        // life of the view.
        if (passwordMode == MODE_CIRCLE) {
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStrokeWidth(passwordWidth);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(passwordColor);
        } else {
            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(passwordTextSize);
            textPaint.setColor(passwordColor);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        /**
         * Canvas坐标系单位为 px
         * <p/>
         * border , circle , stroke of password
         */
        RectF rectBorder = new RectF(0, 0, w, h);
        // borderPaint keeps its default fill style, so the whole rectangle is filled with the
        // border color. The white rectangle inset by INNER_PADDING px on each side then leaves
        // only a frame visible.
        borderPaint.setColor(borderColor);
        canvas.drawRoundRect(rectBorder, borderRadius, borderRadius, borderPaint);
        RectF rectInside = new RectF(rectBorder.left + INNER_PADDING, rectBorder.top + INNER_PADDING,
                rectBorder.right - INNER_PADDING, rectBorder.bottom - INNER_PADDING);

        borderPaint.setColor(0xffffffff);
        canvas.drawRoundRect(rectInside, borderRadius, borderRadius, borderPaint);
        // The dividers reuse borderPaint with the border color and a 3 px stroke, and that stroke
        // width remains after the draw.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(STROKE_WIDTH);
        // Dividers sit at i/passwordLength of the width; e.g. width 600 and length 6 place them at
        // 100, 200, 300, 400 and 500. passwordLength has to be positive because it divides the
        // width.
        for (int i = 1; i < passwordLength; i++) {
            float startX = w * i / passwordLength;
            canvas.drawLine(startX, 0, startX, h, borderPaint);
        }

        /**
         * center of circle
         */
        if (passwordMode == MODE_CIRCLE) {
            float startY = h / 2;
            // Half a box width in integer pixels, which puts the dots at box centres: 50, 150, 250
            // and so on for width 600 and length 6.
            float moveLength = w / passwordLength / 2;
            for (int i = 0; i < inputLength; i++) {
                float startX = (w * i / passwordLength) + moveLength;
                canvas.drawCircle(startX, startY, passwordWidth, dotPaint);
            }
        } else {
            for (int i = 0; i < inputLength; i++) {
                /**
                 * getText从Editable对象中获取当前文本，逐个字符绘制在各自的格子里
                 */
                String stringText = String.valueOf(getText().charAt(i));
                float stringWith = textPaint.measureText(stringText);
                // 粗略计算，使字符在格子内居中
                int paddingAverage = (w / passwordLength - (int) stringWith) / 2;
                float startX = w * i / passwordLength + paddingAverage;
                // The text width stands in for the glyph height when placing the baseline, which
                // puts it about half a glyph below the vertical centre.
                float startY = (h + (int) stringWith) / 2;
                canvas.drawText(stringText, startX, startY, textPaint);

            }

        }
    }

    /**
     * 输入变化时记录长度并重绘
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // inputLength is taken from the whole current text rather than the change counts, so
        // pastes and multi-character deletions are handled the same way.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        inputLength = text.toString().length();
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * onDraw also resets the paint color from this field on every draw, so the field is the value
     * that lasts.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    /**
     * Affects drawing only; the number of characters that can be typed is not limited here.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        invalidate();
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    /**
     * The null check picks whichever paint the constructor created for the mode.
     */
    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        if (dotPaint != null) {
            dotPaint.setColor(passwordColor);
        } else {
            textPaint.setColor(passwordColor);
        }
        invalidate();
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    /**
     * In dot mode, onDraw uses this value as the circle radius; text mode ignores it.
     */
    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        if (dotPaint != null) {
            dotPaint.setStrokeWidth(passwordWidth);
        }
        invalidate();
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

}
