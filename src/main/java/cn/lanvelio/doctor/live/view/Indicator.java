/*
 * Draws BARS vertical bars across the padded width, each bar as wide as each gap. While animating,
 * a Runnable reposts itself every FRAME_MS, advancing frame and redrawing, and onDraw turns frame
 * into the bar heights. Stopping removes the pending tick and redraws every bar at 0.3 of the
 * height.
 */
package cn.lanvelio.doctor.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "on air" sign of a voice live: a row of bars that rise and fall while it is animating and
 * stand still at a low level when stopped.
 */
public class Indicator extends View {
    private static final int BARS = 4;
    private static final long FRAME_MS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int frame;

    /**
     * Each run redraws, then reposts itself only while animating, so stopAnim ends the loop even
     * if a tick is already running.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (animating) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF41750A);
    }

    public void startAnim() {
        // The guard keeps a second start from queueing a second tick, which would double the
        // speed.
        if (!animating) {
            animating = true;
            post(tick);
        }
    }

    public void stopAnim() {
        animating = false;
        removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Four bars and three gaps share the width, so each takes w / 7: for w = 70 the bars start
        // at 0, 20, 40 and 60, each 10 wide.
        float barWidth = w / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            // The level runs from 0.3 to 1. At frame 0, bar 0 gets sin 0 = 0, so 0.3, and bar 1
            // gets 0.3 + 0.7 × sin 1.2 ≈ 0.95.
            float level = animating ? 0.3f + 0.7f * Math.abs((float) Math.sin((frame + i * 2) * 0.6)) : 0.3f;
            float left = getPaddingLeft() + i * barWidth * 2;
            canvas.drawRect(left, getPaddingTop() + h * (1 - level), left + barWidth, getPaddingTop() + h, paint);
        }
    }
}
