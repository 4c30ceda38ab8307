/*
 * Runs a frame animation on a child image only while this view is visible. It looks up the image
 * by id once inflation ends, so it must be inflated from XML that contains that child. Starting
 * and stopping are posted to run after the current pass.
 */
package cn.lanvelio.doctor.framework.ui.widget.animate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;

public class ViewAnimLoading extends LinearLayout {

    private ImageView animImage;

    public ViewAnimLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewAnimLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAnimLoading(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        animImage = findViewById(R.id.anim_loading_more_img);
        // onVisibilityChanged casts this drawable to AnimationDrawable, so anim_drawable has to be
        // a frame animation.
        animImage.setImageResource(R.drawable.anim_drawable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, stops the animation, so it does
        // not run while hidden.
        if (visibility == VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((AnimationDrawable) animImage.getDrawable()).start();
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ((AnimationDrawable) animImage.getDrawable()).stop();
                }
            });
        }
    }
}
