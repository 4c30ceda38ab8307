package cn.lanvelio.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.lanvelio.doctor.business.home.HomeActivity;
import cn.lanvelio.doctor.business.model.User;
import cn.lanvelio.doctor.account.UserManager;
import cn.lanvelio.doctor.tracker.ActivityTracker;
import cn.lanvelio.doctor.util.PreferenceUtil;
import cn.lanvelio.doctor.util.StringUtil;
import cn.lanvelio.doctor.ui.base.BaseActivity;

import com.igexin.sdk.PushManager;

/**
 * Splash screen. It starts push, binds the user's alias, then opens the guide or home after a
 * delay.
 */
public class StartPageActivity extends BaseActivity {

    private static final String TAG = "StartPageActivity";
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
        User user = UserManager.getInstance().getUser();
        // The alias is bound only for a stored user with a non-empty openId.
        if (user != null && !StringUtil.isEmpty(user.getOpenId())) {
            PushManager.getInstance().bindAlias(this.getApplicationContext(), user.getOpenId());
        }

        ActivityTracker.track(this);

        Intent intent = new Intent();
        // The flag is written as true the first time the guide is chosen. Until then, this launch
        // counts as the first install.
        boolean isFirstInstall = !PreferenceUtil.getInstance().getBoolean("is_first_install");

        if (isFirstInstall) {
            // The flag is saved before the guide is shown, so the guide is picked only once even
            // if the user leaves it early.
            PreferenceUtil.getInstance().put("is_first_install", true,false);
            intent.setClass(this,GuidePageActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }

        // Delayed by 1500 ms so the splash stays on screen before the next activity starts.
        handler.postDelayed(new StartIntentRunnable(this, intent), SPLASH_DELAY_MS);

    }

    public void saveGlobalSettings(){
        PreferenceUtil.getInstance().put("global_system_msg", 0,true);
        PreferenceUtil.getInstance().put("global_user_msg", 0,true);
        PreferenceUtil.getInstance().put("global_is_need_refresh_herald", false,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending start, so leaving the splash within 1500 ms never opens the next
        // screen.
        handler.removeCallbacksAndMessages(null);
        handler = null;

    }


}
