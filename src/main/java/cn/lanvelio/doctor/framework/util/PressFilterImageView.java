/*
 * ImageView that darkens itself while pressed by listening to its own touches.
 */
package cn.lanvelio.doctor.framework.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PressFilterImageView extends ImageView implements View.OnTouchListener {
    public PressFilterImageView(Context context) {
        this(context, null);
    }

    public PressFilterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchListener();
    }

    private void setupTouchListener() {
        setOnTouchListener(this);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Multiplying by gray darkens every pixel while the finger is down.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Color 0 is fully transparent, so the replacement filter leaves the image
                // unchanged.
                setColorFilter(0);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // click listeners, still runs.
        return false;
    }
}
