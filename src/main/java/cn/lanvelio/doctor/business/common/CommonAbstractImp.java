/*
 * Holds no-op adapters of Android listener interfaces. A caller subclasses one, for example with
 * an anonymous AnimationImp, and overrides just onAnimationEnd or any other single callback.
 */
package cn.lanvelio.doctor.business.common;

import android.view.animation.Animation;

/**
 * Listener adapters with empty callbacks, so a caller overrides only the callbacks it needs.
 */
public class CommonAbstractImp {

    /** Animation.AnimationListener whose three callbacks do nothing. */
    public static class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
