/*
 * Base for the page indicators. It becomes the pager's page change listener, stores the selected
 * page and redraws when it changes, while subclasses give the size of their marks and draw them.
 * onMeasure asks for the width of all marks at the current page count, plus padding.
 */
package cn.lanvelio.doctor.framework.ui.view.Indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks which page of a ViewPager shows: it listens to the pager itself and hands the page events
 * on to the listener set with setOnPageChangeListener.
 */
abstract class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    protected final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        selectedPaint.setColor(Color.WHITE);
        // Unselected marks use white at alpha 0x80, about half opaque.
        normalPaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This takes the pager's single listener slot, so other code has to register through
        // setOnPageChangeListener here to keep getting page events.
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        // requestLayout re-measures the view for the pager's page count, and invalidate redraws
        // the current mark.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    protected int getPageCount() {
        // No pager or no adapter counts as zero pages, so subclasses draw nothing and measure 0
        // wide.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    protected int getCurrentPage() {
        int count = getPageCount();
        // Wraps the stored position into the page count, e.g. position 7 of 5 pages marks page 2.
        // A count of 0 returns 0 instead of dividing by zero.
        return count == 0 ? 0 : currentPage % count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the raw position; getCurrentPage maps it into range when drawing.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Width of all marks side by side, in pixels. */
    protected abstract int getContentWidth(int count);

    /** Height of one mark, in pixels. */
    protected abstract int getContentHeight();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getContentWidth(getPageCount()) + getPaddingLeft() + getPaddingRight();
        int height = getContentHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
