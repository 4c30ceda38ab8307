/*
 * Draws a vertical wheel picker: the item at selectedIndex sits in the middle, and its neighbours
 * above and below shrink and fade with distance. The whole column shifts by offset as the finger
 * drags. Dragging does not move selectedIndex; it rotates the item list one step each time offset
 * passes half an item spacing, so the middle slot always shows the current item. After release, a
 * fling or a snap runs: a java.util.Timer task posts a message every 10 ms to a Handler. On the
 * handler's thread, that Handler feeds FlingScroller positions into onDragMove or steps offset
 * back to zero.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 仿IOS PickerView 控件 <br>
 * 支持跟随手势滑动 手势飞滑 手势滑动停止时自动调整到中点位置
 */
public class PickerView<T> extends View {
    public static final String TAG = "PickerView";

    public static final int ITEM_COUNT = 10;

    // The multiplication factor to compute space between two items.
    public static final float ITEM_SPACING_RATIO = 7.0f;

    // The step by which the offset moves towards zero while snapping.
    public static final float SCALE_STEP = 2.0f;

    private static final int INVALID_POINTER_ID = -1;

    private List<T> items;
    private int selectedIndex;

    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    private float itemSize; // smallest text size, also the spacing unit
    private float textSize;
    /**
     * Vertical shift in pixels of the whole column; onDragMove pulls it back by one spacing
     * whenever it passes half a spacing, and snapping drives it to 0.
     */
    private float offset = 0;
    /**
     * Alpha range for text: an item at the center gets maxAlpha, and one at half the view height
     * or farther gets minAlpha.
     */
    private float maxAlpha = 255;
    private float minAlpha = 25;
    /**
     * Set by onMeasure; onDraw draws nothing until the view size is known.
     */
    private boolean ready = false;

    /**
     * startFling and startSnap cancel their previous task before scheduling a new one, and
     * stopScrolling cancels both through these fields.
     */
    private Timer snapTimer;
    private Timer flingTimer;
    private HandlerTask snapTask;
    private HandlerTask flingTask;
    private OnSelectListener listener;

    /**
     * Pointer whose velocity is read on ACTION_UP; reset to INVALID_POINTER_ID when a gesture ends
     * or scrolling stops.
     */
    private int pointerId = INVALID_POINTER_ID;
    private float lastTouchY;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    FlingScroller scroller;

    /**
     * Runs one snap tick per message on the thread whose Looper this no-argument Handler bound to
     * at construction. offset moves 2 px toward zero per tick: 5 becomes 3, then 1, and since 1 is
     * under SCALE_STEP it is set to 0. The task is then cancelled and the listener is told which
     * item is now in the middle; this is the only place the listener is called.
     */
    Handler snapHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (Math.abs(offset) < SCALE_STEP) {
                offset = 0;
                if (snapTask != null) {
                    snapTask.cancel();
                    snapTask = null;
                    notifySelected();
                }
            } else {
                // step the offset towards the center
                offset -= offset / Math.abs(offset) * SCALE_STEP;
            }
            invalidate();
        }
    };

    /**
     * Each fling tick either ends the fling, handing over to the snap that centers the nearest
     * item, or passes the scroller's new position to onDragMove as if the finger had moved there.
     * The fling ends once the scroller reports that its time is up.
     */
    Handler flingHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (scroller.finished || !scroller.update()) {
                scroller.finish();
                startSnap();
            } else {
                onDragMove(scroller.currX);
            }
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the timers and an empty list so drawing and touch work before setData. Text size is
     * 22sp converted to pixels, and itemSize is a quarter of it, so with 60 px text the items are
     * 7 × 15 = 105 px apart.
     */
    private void init() {
        snapTimer = new Timer();
        flingTimer = new Timer();
        items = new ArrayList<T>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources()
                .getDisplayMetrics());
        itemSize = textSize / 4f;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        scroller = new FlingScroller(getContext());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reports whatever item the list holds at selectedIndex; drags rotate the list under a fixed
     * index, so this is the item now in the middle.
     */
    private void notifySelected() {
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    /**
     * sets the displayed items.
     * 
     * @param items the items to display
     */
    public void setData(List<T> items) {
        // Null or empty input is ignored, and the previous items stay.
        if (items == null || items.size() == 0) {
            return;
        }

        // The given list itself is kept and later rotated in place by setSelected and dragging, so
        // it must support remove and add.
        this.items = items;

        // The middle index becomes the selection without rotating the list; for five items that is
        // index 2.
        selectedIndex = this.items.size() / 2;

        invalidate();
    }

    /**
     * sets the currently selected index.
     * 
     * @param selected index of the item to select.
     *        Must be between 0 and items.size()-1
     */
    public void setSelected(int selected) {
        // Out-of-range indexes are ignored.
        if (selected < 0 || selected >= items.size()) {
            return;
        }

        selectedIndex = selected;

        // Rotates the list until the chosen item sits at size/2, the slot drawn in the middle.
        // With five items and selected 4, diff is -2: two first-to-end moves bring that item to
        // index 2, and selectedIndex counts down to 2 with them.
        int diff = (items.size() / 2) - selectedIndex;

        if (diff < 0) {
            for (int i = 0; i < -diff; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Selects the first item for which equals matches t; does nothing when none matches.
     */
    public void setSelected(T t) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item.equals(t)) {
                setSelected(i);
                break;
            }
        }

    }

    /**
     * Rotates every item one place toward the front, with the old first item moving to the end;
     * lists of fewer than two items are left as they are.
     */
    private void moveFirstToEnd() {
        if (items.size() >= 2) {
            T item = items.get(0);
            items.remove(0);
            items.add(item);
        }
    }

    /**
     * Inverse of moveFirstToEnd: the last item becomes the first, shifting every other item one
     * place back.
     */
    private void moveLastToFront() {
        if (items.size() >= 2) {
            T item = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        ready = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!ready || items.size() <= 0)
            return;

        drawItems(canvas);
    }

    /**
     * Draws the middle item at the view center shifted by offset, then every item before it upward
     * and every item after it downward. Size and alpha both follow easedScale of the distance from
     * center, with half the view height as the distance where they bottom out. In a 400 px tall
     * view, an offset of 100 gives a scale of 1 - (100/200)^2 = 0.75.
     */
    private void drawItems(Canvas canvas) {
        final float baseLine = viewHeight / 2f;
        final float currentScale = easedScale(baseLine, offset);
        final float currentSize = itemSize + (textSize - itemSize) * currentScale;
        paint.setTextSize(currentSize);
        // setColor also sets alpha, and this color value has no alpha bits, so setAlpha must come
        // after it.
        paint.setColor(0x0083FF);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * currentScale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Moves the baseline so the text's vertical middle, halfway between font top and bottom,
        // lands on y.
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex).toString(), x, baseLineY, paint);

        // draw upper items
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // draw lower items
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * Draws the item rank places above (direction -1) or below (direction 1) the middle. itemDim
     * is its distance from the center: rank spacings minus offset above, plus offset below. Either
     * way y is center + direction·rank·spacing + offset, so the whole column moves together. With
     * 105 px spacing and offset 20, rank 1 above sits 85 px from center and rank 1 below sits 125
     * px from it.
     */
    private void drawItem(Canvas canvas, int rank, int direction) {
        float itemDim = itemSize * ITEM_SPACING_RATIO * rank;
        float staticOffset = direction * offset; // offset with direction
        itemDim += staticOffset;

        float baseLine = viewHeight / 2f;
        float scale = easedScale(baseLine, itemDim);
        float size = itemSize + (textSize - itemSize) * scale;
        paint.setTextSize(size);
        paint.setColor(0x666666);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float y = (float) (viewHeight / 2.0 + itemDim * direction);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // The callers' loop bounds keep selectedIndex + rank·direction inside the list.
        canvas.drawText(items.get(selectedIndex + (rank * direction)).toString(),
                (float) (viewWidth / 2.0), baseLineY, paint);
    }

    /**
     * easing function used for the scaling animation. Starts out quick then
     * slows down.
     * 
     * @param max the distance from the center at which the scale reaches zero
     * @param w the current item's distance to the center of the list.
     * @return the current scale factor of the item
     */
    private float easedScale(float max, float w) {
        // Squaring makes the sign of w irrelevant, so items above and below shrink alike. A w
        // beyond max would go negative and is clamped: w = 250 with max 200 gives 1 - 1.5625,
        // which is returned as 0.
        float scale = (float) (1.0 - Math.pow(w / max, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the ticks and drops queued messages, then removes cancelled tasks from both
        // timers' queues and stops their threads. They are recreated on the next attach.
        stopScrolling();
        flingTimer.purge();
        snapTimer.purge();
        flingTimer.cancel();
        snapTimer.cancel();
        flingTimer = null;
        snapTimer = null;
        super.onDetachedFromWindow();
    }

    /**
     * Recreates only the timers that detach set to null; the first attach after construction finds
     * them already made by init.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (snapTimer == null)
            snapTimer = new Timer();
        if (flingTimer == null)
            flingTimer = new Timer();
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture. getAction is
     * compared unmasked, so multi-touch pointer actions fall through to default. On a down event,
     * stopScrolling recycles the tracker obtained here, so velocity sampling restarts with the
     * first move event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocity = velocityTracker;
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                velocity.computeCurrentVelocity(1000, maxFlingVelocity);
                final int velocityY = (int) velocity.getYVelocity(pointerId);
                // A fast release flings; a slower one snaps to the nearest item straight away.
                if (Math.abs(velocityY) > minFlingVelocity)
                    startFling(ev, velocityY);
                else
                    startSnap();
                pointerId = INVALID_POINTER_ID;
                // The tracker is released here, so the ACTION_UP event itself is not added below.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture halts any motion and re-centers from the current offset.
                stopScrolling();
                startSnap();
                break;
            default:
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return true;
    }

    /**
     * Halts any fling or snap where it stands, leaving offset as it is, and takes the down
     * position as the reference for the next drag delta.
     */
    private void onTouchDown(MotionEvent e) {
        stopScrolling();
        pointerId = e.getPointerId(0);
        lastTouchY = e.getY();
        invalidate();
    }

    /**
     * Adds the movement since the previous y to offset and rotates the list when offset passes
     * half an item spacing, then shifts offset back by one spacing. With 105 px spacing, offset 60
     * exceeds 52.5: the last item moves to the front, the item above slides into the middle, and
     * offset becomes -45. At most one rotation happens per call. Fling ticks also call this, with
     * the scroller position as y.
     */
    private void onDragMove(float y) {
        offset += y - lastTouchY;
        if (offset > ITEM_SPACING_RATIO * itemSize / 2) {
            moveLastToFront();
            offset -= ITEM_SPACING_RATIO * itemSize;
        } else if (offset < -ITEM_SPACING_RATIO * itemSize / 2) {
            moveFirstToEnd();
            offset += ITEM_SPACING_RATIO * itemSize;
        }
        lastTouchY = y;
        invalidate();
    }

    private void startFling(MotionEvent e, int velocityY) {
        // limit flingVelocity to 10000
        velocityY = velocityY < 0 ? Math.max(-10000, velocityY) : Math.min(10000, velocityY);

        // Starts the scroller at the release y, then replaces any running fling tick with a new
        // one every 10 ms from now.
        scroller.start((int) e.getY(), velocityY);
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        flingTask = new HandlerTask(flingHandler);
        flingTimer.schedule(flingTask, 0, 10);
    }

    /**
     * Stops the fling and snap ticks, then starts a snap unless offset is already at zero; in that
     * case no tick runs and the listener is not notified.
     */
    private void startSnap() {
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        if (snapTask != null) {
            snapTask.cancel();
            snapTask = null;
        }

        // nothing left to snap
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        snapTask = new HandlerTask(snapHandler);
        snapTimer.schedule(snapTask, 0, 10);
    }

    /**
     * Cancelling the tasks stops new ticks, and clearing both handlers drops ticks already queued,
     * so no pending step runs after this. The task fields stay set; startSnap and startFling
     * cancel and replace them later.
     */
    private void stopScrolling() {
        if (flingTask != null)
            flingTask.cancel();
        if (snapTask != null)
            snapTask.cancel();
        flingHandler.removeCallbacksAndMessages(null);
        snapHandler.removeCallbacksAndMessages(null);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        pointerId = INVALID_POINTER_ID;
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, so every fling and
     * snap step, including the changes to offset and the invalidate calls, runs on the handlers'
     * thread.
     */
    class HandlerTask extends TimerTask {
        Handler handler;

        private HandlerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    /**
     * Receives the middle item as an Object when a snap ends.
     */
    public interface OnSelectListener {
        public void onSelect(Object object);
    }

    /**
     * 根据初速度计算飞滑的距离、时长以及每个时刻的位置
     */
    private static class FlingScroller {
        /**
         * Set in the constructor; together with mFriction it turns a velocity into a distance and
         * a duration in deceleration.
         */
        private final float mPhysicalCoeff;
        private float mFriction = ViewConfiguration.getScrollFriction();// 阻力

        private int mStartX;
        private int mFinalX;
        /**
         * Current position along the fling axis; PickerView passes a y value in and reads this
         * back as a y.
         */
        int currX;
        /**
         * Starts true; start clears it and finish sets it, and the fling handler ends the fling as
         * soon as it is true.
         */
        boolean finished = true;

        private static final float INFLECTION = 0.35f;

        private int mDuration;

        private int mSplineDuration;

        private long mStartTime;

        // Fling to a position relative to current
        private int mDistance;

        private static final int NB_SAMPLES = 100;
        private static final float START_TANGENT = 0.175f;
        private static final float END_TANGENT = 0.35000002f;
        private static final float ONE = 1f;
        private static final float HALF = 0.5f;
        /**
         * Lookup tables with one entry per hundredth of the duration plus an end entry;
         * SPLINE_POSITION[i] is the fraction of the total distance covered at time fraction i/100.
         */
        private static final float[] SPLINE_POSITION = new float[NB_SAMPLES + 1];
        private static final float[] SPLINE_TIME = new float[NB_SAMPLES + 1];
        /**
         * About 2.358 (ln 0.78 / ln 0.9); flingDistance and flingDuration use it through
         * DECELERATION_EXPONENT - 1.
         */
        private static float DECELERATION_EXPONENT = (float) (Math.log(0.78) / Math.log(0.9));

        static {
            // For each time fraction alpha, bisection finds the curve parameter x whose time
            // component, built from START_TANGENT and END_TANGENT, is within 1e-5 of alpha. It
            // then stores the position component at that x. x_min is not reset between samples:
            // alpha only grows, so each root lies at or beyond the previous one. The second
            // bisection fills SPLINE_TIME the same way, with the roles of the two components
            // swapped.
            float x_min = 0;
            float y_min = 0;
            for (int i = 0; i < NB_SAMPLES; i++) {
                final float alpha = i / (float) NB_SAMPLES;

                float x_max = 1.0f;
                float x, tx, coef;
                while (true) {
                    x = x_min + (x_max - x_min) / 2.0f;
                    coef = 3.0f * x * (1.0f - x);
                    tx = coef * ((1.0f - x) * START_TANGENT + x * END_TANGENT) + x * x * x;
                    if (Math.abs(tx - alpha) < 1E-5)
                        break;
                    if (tx > alpha)
                        x_max = x;
                    else
                        x_min = x;
                }
                SPLINE_POSITION[i] = coef * ((1.0f - x) * HALF + x) + x * x * x;

                float y_max = 1.0f;
                float y, dy;
                while (true) {
                    y = y_min + (y_max - y_min) / 2.0f;
                    coef = 3.0f * y * (1.0f - y);
                    dy = coef * ((1.0f - y) * HALF + y) + y * y * y;
                    if (Math.abs(dy - alpha) < 1E-5)
                        break;
                    if (dy > alpha)
                        y_max = y;
                    else
                        y_min = y;
                }
                SPLINE_TIME[i] = coef * ((1.0f - y) * START_TANGENT + y * END_TANGENT) + y * y * y;
            }
            // Both curves end at full distance at full time.
            SPLINE_POSITION[NB_SAMPLES] = SPLINE_TIME[NB_SAMPLES] = ONE;
        }

        FlingScroller(Context context) {
            // density × 160 gives pixels per inch, so mPhysicalCoeff converts the gravity constant
            // from inches to pixels, scaled by a further fixed 0.84.
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            mPhysicalCoeff = ppi
                    * 386.0878f // gravity in inch/s^2
                    * 0.84f;
        }

        /**
         * Resets the fling to begin now at startX. A zero velocity leaves duration and distance at
         * 0, so the fling ends at startX, and the logarithm of zero in deceleration is never
         * taken. The distance formula uses |velocity|, so signum reapplies the direction.
         */
        void start(int startX, int velocityY) {
            finished = false;
            mDuration = 0;
            mSplineDuration = 0;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mStartX = startX;
            currX = startX;
            double totalDistance = 0;

            if (velocityY != 0) {
                mSplineDuration = mDuration = flingDuration(velocityY);
                totalDistance = flingDistance(velocityY);
            }

            mDistance = (int) (totalDistance * Math.signum(velocityY));
            mFinalX = startX + mDistance;

        }

        void finish() {
            currX = mFinalX;
            finished = true;
        }

        /**
         * Computes l = ln(0.35·|v| / (friction·coeff)). From it, distance is
         * friction·coeff·e^(D·l/(D−1)) and duration is 1000·e^(l/(D−1)) ms, with D the
         * deceleration exponent, so both grow with speed.
         */
        private double deceleration(int velocity) {
            return Math.log(INFLECTION * Math.abs(velocity) / (mFriction * mPhysicalCoeff));
        }

        /**
         * 得到滑动的最终距离
         */
        private double flingDistance(int velocity) {
            final double l = deceleration(velocity);
            final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
            return mFriction * mPhysicalCoeff
                    * Math.exp(DECELERATION_EXPONENT / decelMinusOne * l);
        }

        /**
         * 通过速度得到时间
         */
        private int flingDuration(int velocity) {
            final double l = deceleration(velocity);
            final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }

        /**
         * Advances currX for the current animation time and returns false once the duration has
         * passed; at time 0 it only reports whether the fling has a positive duration. Otherwise
         * the time fraction picks a table segment and interpolates linearly. For an 800 ms fling,
         * 200 ms gives fraction 0.25, index 25, and distanceCoef exactly SPLINE_POSITION[25]. At
         * exactly 800 ms the index is 100, the interpolation is skipped, and distanceCoef stays 1,
         * the full distance.
         */
        boolean update() {
            final long systemClock = AnimationUtils.currentAnimationTimeMillis();
            final long timePassed = systemClock - mStartTime;

            if (timePassed == 0) {
                return mSplineDuration > 0;
            }

            if (timePassed > mSplineDuration)
                return false;

            float distanceCoef = ONE;
            final float timeCoef = timePassed / (float) mDuration;
            final int index = (int) (NB_SAMPLES * timeCoef);

            if (index < NB_SAMPLES) {
                final float distanceStart = SPLINE_POSITION[index];
                final float distanceEnd = SPLINE_POSITION[index + 1];
                final float timeStart = index / (float) NB_SAMPLES;
                final float timeEnd = (index + 1) / (float) NB_SAMPLES;
                final float fraction = (distanceEnd - distanceStart) / (timeEnd - timeStart);

                distanceCoef = distanceStart + fraction * (timeCoef - timeStart);
            }

            final double currXFloat = distanceCoef * mDistance;
            currX = mStartX + (int) Math.round(currXFloat);
            return true;
        }
    }

}
