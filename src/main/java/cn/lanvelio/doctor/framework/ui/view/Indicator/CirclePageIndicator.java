/*
 * Draws one circle per pager page, centered in the view, with sizes in dp converted through the
 * base class's density.
 */
package cn.lanvelio.doctor.framework.ui.view.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * One dot per page, the current page's dot filled white.
 */
public class CirclePageIndicator extends PageIndicatorView {

    private final float radius;
    private final float gap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * density;
        gap = 6 * density;
    }

    @Override
    protected int getContentWidth(int count) {
        // With radius 3 and gap 6 at density 1, three pages need 3*6 + 2*6 = 30 px, and no pages
        // need 0.
        return count == 0 ? 0 : (int) (count * 2 * radius + (count - 1) * gap);
    }

    @Override
    protected int getContentHeight() {
        return (int) (2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Half of the unused width goes on each side, which centers the row of dots.
        float left = (getWidth() - getContentWidth(count)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Each dot's center lies one diameter plus one gap past the previous one, e.g. 9 px
            // apart at density 1.
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == getCurrentPage() ? selectedPaint : normalPaint);
        }
    }
}
