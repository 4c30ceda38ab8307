/*
 * Darkens the image, or the background when no image is set, for 100ms after each touch down.
 * applyPressedFilter applies a gray MULTIPLY color filter, keeps a weak reference to the filtered
 * drawable and posts clearPressedFilter, which later removes the filter from that same drawable.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 按下时短暂变暗的ImageView
 */
public class PressedImageView extends ImageView {
    /**
     * Because the reference is weak, the pending clear does not keep a replaced drawable alive; if
     * the drawable has been collected, the clear is skipped.
     */
    private WeakReference<Drawable> pressedDrawableRef;

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Drawable getCurrDrawable() {
        Drawable drawable = getDrawable();
        return drawable == null ? getBackground() : drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            applyPressedFilter();
        }
        // The filter is added without consuming the event, so normal click handling still runs.
        return super.onTouchEvent(event);
    }

    private void clearPressedFilter() {
        Drawable drawable = pressedDrawableRef.get();
        if (drawable != null) {
            drawable.clearColorFilter();
            // Reassigning the image drawable redraws it without the filter; a background is left
            // as is.
            if (drawable == getDrawable()) {
                setImageDrawable(drawable);
            }
        }
    }

    private void applyPressedFilter() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            // Setting null and then the same drawable makes the view refresh with the filter; a
            // background drawable is not reset this way.
            if (drawable == getDrawable()) {
                setImageDrawable(null);
                setImageDrawable(drawable);
            }
            pressedDrawableRef = new WeakReference<>(drawable);
            // 100毫秒后恢复原色
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearPressedFilter();
                }
            }, 100L);
        }
    }
}
