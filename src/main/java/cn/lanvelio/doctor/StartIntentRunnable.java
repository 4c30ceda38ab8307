/*
 * Runs when the splash hands over. When the prepared intent targets MainActivity and AdManager
 * reports an ad ready, it either redirects the intent to the login screen or marks it for the ad
 * jump. It then starts the intent and finishes the splash activity.
 */
package cn.lanvelio.doctor;

import android.app.Activity;
import android.content.Intent;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.start.ad.AdManager;
import cn.lanvelio.doctor.business.home.MainActivity;

/**
 * Posted by the splash: starts the next screen and closes the splash. When the next screen is the
 * home and a splash ad is ready by now, the home opens the ad's target (LoginActivity.TYPE_AD
 * first when the ad needs a login and nobody is logged in).
 */
public class StartIntentRunnable implements Runnable {

    private final Activity activity;
    private final Intent intent;

    public StartIntentRunnable(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // The match is on the component's class name, so an intent built only from an action never
        // gets the ad handling; getComponent is null-checked first.
        if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())
                && AdManager.getInstance().isAdReady()) {
            if (AdManager.getInstance().isLoginRequired() && BaseApplication.getInstance().getUserCache() == null) {
                // setClass swaps the target but keeps the extras already on the intent, so the
                // login screen gets them along with TYPE_AD.
                intent.setClass(activity, LoginActivity.class);
                intent.putExtra(LoginActivity.LOGIN_TYPE, LoginActivity.TYPE_AD);
            } else {
                // Home stays the target, and this extra tells it to open the ad.
                intent.putExtra("ad_jump", true);
            }
        }
        // Finishing after the start takes the splash off the back stack, so pressing back on the
        // next screen does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }
}
