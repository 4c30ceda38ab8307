/*
 * Shows and hides a full-window loading animation by adding a view to, and removing it from, the
 * activity's decor view. No field tracks that view. Each method finds it by
 * R.id.view_anim_loading_black, so that lookup is the only record of whether it is showing.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.widget.animate.ViewAnimLoadingBlack;

/**
 * 通用工具类
 */
public class LoadingDialogUtil {

    /**
     * 显示转菊花动画
     */
    public static void showLoading(Activity activity) {
        View loadingContent = activity.findViewById(R.id.view_anim_loading_black);
        if(loadingContent==null){
            // This repeats the lookup that just returned null, so inflate gets a null root and
            // returns the inflated view itself, unattached.
            ViewGroup rootView = activity.findViewById(R.id.view_anim_loading_black);

            LayoutInflater inflater = LayoutInflater.from(activity);
            ViewAnimLoadingBlack animLoadingBlack = (ViewAnimLoadingBlack) inflater.inflate(R.layout.view_progress, rootView);
            animLoadingBlack.startAnimation();
            animLoadingBlack.setFocusable(true);//设置是否可获得焦点，默认不可获得焦点
            animLoadingBlack.setClickable(true);//设置是否可获得触屏互动事件，默认可获得
            animLoadingBlack.setFocusableInTouchMode(true);
            FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
            // Added on top of the decor view's children; being clickable and focusable, it takes
            // taps meant for the screen below.
            frameLayout.addView(animLoadingBlack);
        }
    }

    /**
     * 隐藏转菊花动画
     */
    public static void hideLoading(Activity activity) {
        if (isLoadingShown(activity)) {
            ViewAnimLoadingBlack animLoadingBlack = activity.findViewById(R.id.view_anim_loading_black);
            animLoadingBlack.stopAnimation();

            FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
            frameLayout.removeView(animLoadingBlack);
        }
    }

    /**
     * 当前是否显示
     */
    public static boolean isLoadingShown(Activity activity) {
        // A null or finishing activity counts as not showing, so hideLoading then does nothing.
        if(activity==null || activity.isFinishing()){
            return false;
        }
        return activity.findViewById(R.id.view_anim_loading_black) != null;
    }
}
