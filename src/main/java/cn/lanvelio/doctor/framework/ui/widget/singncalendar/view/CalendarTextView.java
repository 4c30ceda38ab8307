/*
 * Draws one day cell of the calendar: the day number centered in the cell, a filled circle when
 * the cell is selected, an outlined circle for today, and grey text for days outside the displayed
 * month. The flags are plain fields set by whatever binds the cell. onDraw reads them on every
 * pass, so a change shows only after the view is redrawn. The stored date is read back by the
 * month page when the cell is tapped.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

/**
 *日历单元格
 */

public class CalendarTextView extends TextView {

    //圆圈粗细
    private float strokeWidth = 0.0F;
    //文本大小
    private float textSize = 0.0F;
    //圈半径
    private float circleRadius = 0.0F;
    //圈画笔
    private Paint circlePaint;
    //文本画笔
    private Paint textPaint;
    private int centerX = 0;
    private int centerY = 0;
    private long date;
    public void setDate(long date) {
        this.date = date;
    }
    private boolean today;
    public void setToday(boolean today) {
        this.today = today;
    }
    private boolean currentMonth;
    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }
    public long getDate() {
        return date;
    }
    public boolean isToday() {
        return today;
    }
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public CalendarTextView(Context context) {
        this(context, null);
    }

    public CalendarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes come from dimension resources, which are already converted to pixels.
        strokeWidth = getResources().getDimension(R.dimen.calendar_stroke_width);
        textSize = getResources().getDimension(R.dimen.calendar_text_size);
        circleRadius = getResources().getDimension(R.dimen.calendar_circle_indicator_width);

        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.e47e11));
        circlePaint.setStrokeWidth(strokeWidth);
        // onDraw sets the style again before each circle it draws, so this value is only a
        // starting default.
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The center is computed once from the measured size and then cached, so a later size
        // change keeps the old center.
        if (centerX == 0) {
            centerX = getMeasuredWidth() / 2;
        }
        if (centerY == 0) {
            centerY = getMeasuredHeight() / 2;
        }
        if (isCurrentMonth()) {
            if (isSelected()) { // 选中效果填充并且选中数字颜色改变
                // The circle is drawn before the text, so the white digit lands on top of the
                // fill.
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
            } else {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                // Today gets only an outline when it is not selected; the selected look takes
                // priority.
                if (isToday()) { // 今天空心效果
                    circlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
                }
            }
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_888888));
        }
        // The baseline sits half a radius minus one pixel below the center, because text is drawn
        // upward from its baseline.
        canvas.drawText(getText().toString(), centerX, centerY + circleRadius / 2 - 1, textPaint);
    }
}
