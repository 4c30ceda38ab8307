/*
 * Shows a frame-animated image with a text label for a loading overlay. Animation is tied to
 * visibility, and the public startAnimation and stopAnimation methods let callers drive it
 * directly. Both post to the image's queue, so they take effect after the current pass. The
 * children are found by id after inflation, so the view must come from XML that contains them.
 */
package cn.lanvelio.doctor.framework.ui.widget.animate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

public class ViewAnimLoadingBlack extends RelativeLayout {

    private ImageView animImage;
    private TextView loadingText;

    public ViewAnimLoadingBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewAnimLoadingBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAnimLoadingBlack(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        animImage = findViewById(R.id.loading_dialog_img);
        // startAnimation and stopAnimation cast this drawable to AnimationDrawable, so they depend
        // on anim_drawable being a frame animation.
        animImage.setImageResource(R.drawable.anim_drawable);
        loadingText = findViewById(R.id.loading_dialog_text);
    }

    /**
     * Calls made before onFinishInflate would fail, because animImage is still null at that point.
     */
    public void startAnimation() {
        animImage.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) animImage.getDrawable()).start();
            }
        });
    }

    public void stopAnimation() {
        animImage.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) animImage.getDrawable()).stop();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming INVISIBLE or GONE stops the animation, and becoming VISIBLE restarts it.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

}
