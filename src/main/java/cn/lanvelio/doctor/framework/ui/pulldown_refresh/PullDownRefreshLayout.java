/*
 * Places the header just above one content child and shifts both down by offset.
 * onInterceptTouchEvent takes over a gesture once a downward move passes the touch slop and
 * canPull agrees. onTouchEvent then grows offset at half the finger's speed. On release, the
 * layout either stays at the header's height in the refreshing state or returns to 0.
 * refreshComplete ends the refreshing state and resets offset to 0.
 */
package cn.lanvelio.doctor.framework.ui.pulldown_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Frame holding one content view under a pull-down header. Dragging the content down, while the
 * handler's canRefresh allows it, uncovers the header; releasing past the header's height starts
 * a refresh (handler.onRefresh) that lasts until refreshComplete().
 */
public class PullDownRefreshLayout extends ViewGroup {

    /**
     * Content moves half as far as the finger: a 100 px drag adds 50 px of offset.
     */
    private static final float RESISTANCE = 0.5f;

    private final PullDownRefreshHeader header;
    private PullDownRefreshListener handler;
    private boolean disableWhenHorizontalMove;
    private boolean refreshing;
    private boolean dragging;
    private boolean horizontalMove;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * Pixels by which the header and content are pushed down; setOffset keeps this at 0 or above.
     */
    private int offset;
    private final int touchSlop;

    public PullDownRefreshLayout(Context context) {
        this(context, null);
    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new PullDownRefreshHeader(context);
        // The header is added in the constructor, so getContent has to skip it and takes the first
        // other child.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullDownRefreshHeader getHeader() {
        return header;
    }

    public void setPtrHandler(PullDownRefreshListener handler) {
        this.handler = handler;
    }

    public void setDisableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a refresh: the header hides again.
     */
    public void refreshComplete() {
        // The refresh time is stored only if a refresh really ran; calling this while idle just
        // resets the offset.
        if (refreshing) {
            header.onRefreshDone();
        }
        refreshing = false;
        setOffset(0);
    }

    /**
     * Only the first child that is not the header is treated as content for measuring, layout and
     * canRefresh.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height lets the header take its natural height, which is the threshold
        // the touch handling compares offset against.
        measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        View content = getContent();
        int contentHeight = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentHeight = content.getMeasuredHeight();
            // With an inexact width spec, the layout is as wide as the content. With an inexact
            // height spec, it is as tall as the content, or 0 when there is none.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth();
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // While offset is 0, the header sits fully above the top edge. Example: a 60 px header at
        // offset 30 spans -30 to 30, and the content starts at 30.
        header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        View content = getContent();
        if (content != null) {
            content.layout(0, offset, width, offset + content.getMeasuredHeight());
        }
    }

    private void setOffset(int newOffset) {
        offset = Math.max(0, newOffset);
        // requestLayout makes onLayout place both children at the new offset; the move happens in
        // one step, with no animation.
        requestLayout();
    }

    private boolean canPull() {
        // A pull is refused while disabled, while refreshing, when there is no handler, or when
        // the handler's canRefresh says no.
        return isEnabled() && !refreshing && handler != null
                && handler.canRefresh(this, getContent(), header);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // lastY is reset again when a drag starts, so the slop distance already covered is
                // not added to the offset.
                downY = lastY = ev.getY();
                dragging = false;
                horizontalMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && !horizontalMove) {
                    // Once a move is judged horizontal, nothing is intercepted until the next
                    // down. This applies only after setDisableWhenHorizontalMove(true).
                    if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontalMove = true;
                    } else if (dy > touchSlop && dy > Math.abs(dx) && canPull()) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, so later moves arrive at
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that reaches here was not taken by any child. Claiming it only when a
                // pull is possible is what lets the following moves arrive.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moving back up shrinks offset, and setOffset stops it at 0, so the header can be
                // hidden again within the same drag.
                setOffset(offset + (int) ((ev.getY() - lastY) * RESISTANCE));
                lastY = ev.getY();
                // The text switches to the release text once the whole header shows, the same
                // threshold used on release.
                if (offset >= header.getMeasuredHeight()) {
                    header.showRelease();
                } else {
                    header.showPull();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The height check stops a header measured at 0 from starting a refresh when
                // offset is 0.
                if (offset >= header.getMeasuredHeight() && header.getMeasuredHeight() > 0) {
                    refreshing = true;
                    header.showRefreshing();
                    // Holds offset at exactly the header's height so the header stays fully
                    // visible until refreshComplete.
                    setOffset(header.getMeasuredHeight());
                    if (handler != null) {
                        handler.onRefresh(this);
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
