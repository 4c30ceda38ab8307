/*
 * Splash screen. It starts the push SDK, binds the cached user's openId as the push alias when one
 * exists, and after 1.5 seconds opens either the guide (on first launch) or MainActivity. The
 * delayed launch runs on a main-thread Handler, and onDestroy clears it so a closed splash starts
 * nothing.
 */
package cn.lanvelio.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import com.igexin.sdk.PushManager;

public class StartPageActivity extends BaseActivity {

    private static final String TAG = "StartPageActivity";
    /**
     * Delay in milliseconds before the next screen is started.
     */
    private static final int SPLASH_DELAY_MS = 1500;


    private Handler handler = new Handler();

    public Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Already running task brought to the front again: no second splash
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_startpage);
        PushManager.getInstance().initialize(this.getApplicationContext());
        User user = BaseApplication.getInstance().getUserCache();
        // The alias is bound only for a cached user with a non-empty openId; a logged-out start
        // skips it.
        if (user != null && !StringUtils.isEmpty(user.getOpenId())) {
            PushManager.getInstance().bindAlias(this.getApplicationContext(), user.getOpenId());
        }

        Intent intent = new Intent();
        // The stored flag means the guide has already been shown: it is false until the first
        // launch writes true below, so every later start goes to MainActivity.
        boolean isFirstInstall = !PrefsHelper.getInstance().getBoolean("is_first_install");

        if (isFirstInstall) {
            PrefsHelper.getInstance().saveBoolean("is_first_install", true,false);
            intent.setClass(this,GuidePageActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }

        // The chosen intent is handed to StartIntentRunnable and runs once after the delay.
        handler.postDelayed(new StartIntentRunnable(this, intent), SPLASH_DELAY_MS);

    }

    /**
     * Writes 0 to both message counters and false to the refresh flag, passing true as the third
     * argument of each save.
     */
    public void saveGlobalSettings(){
        PrefsHelper.getInstance().saveInt("global_system_msg", 0,true);
        PrefsHelper.getInstance().saveInt("global_user_msg", 0,true);
        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_herald", false,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so leaving the splash before
        // 1.5 seconds cancels the delayed launch.
        handler.removeCallbacksAndMessages(null);
        handler = null;

    }


}
