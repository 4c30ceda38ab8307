/*
 * Draws one short horizontal bar per pager page, centered in the view, sized in dp through the
 * base class's density.
 */
package cn.lanvelio.doctor.framework.ui.view.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * One short line per page, the current page's line white.
 */
public class LinePageIndicator extends PageIndicatorView {

    private final float lineWidth;
    private final float lineHeight;
    private final float gap;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = 12 * density;
        lineHeight = 2 * density;
        gap = 4 * density;
    }

    @Override
    protected int getContentWidth(int count) {
        // At density 1, four pages take 4*12 + 3*4 = 60 px, and zero pages take none.
        return count == 0 ? 0 : (int) (count * lineWidth + (count - 1) * gap);
    }

    @Override
    protected int getContentHeight() {
        return (int) lineHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float left = (getWidth() - getContentWidth(count)) / 2f;
        // Bars are centered vertically, so a view taller than the bar leaves equal space above and
        // below.
        float top = (getHeight() - lineHeight) / 2f;
        for (int i = 0; i < count; i++) {
            // Bar i starts i bar widths plus i gaps from the row's left edge, e.g. left + 32 for
            // the third bar at density 1.
            float x = left + i * (lineWidth + gap);
            canvas.drawRect(x, top, x + lineWidth, top + lineHeight, i == getCurrentPage() ? selectedPaint : normalPaint);
        }
    }
}
