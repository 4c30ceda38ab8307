/*
 * Hosts the login flow, starting with LoginFragment, and decides where to go when the flow ends.
 * The launch intent supplies loginType (-1 if absent), needReturn (true if absent) and a problem
 * openid; onNewIntent refreshes the first two and the stored intent. finishWithNavigation is the
 * common exit used by fragments and by the back key. It routes to MainActivity directly, through
 * push handling or through jumpToTypePage, then sets RESULT_OK if a token is cached, finishes, and
 * can post a LoginEvent. getAuthStatus sorts the cached user's certification state into four
 * codes.
 */
package cn.lanvelio.doctor.assistant.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.event.LoginEvent;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.assistant.start.ad.AdManager;
import cn.lanvelio.doctor.assistant.social.ThirdPartyAuth;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
    
    /**
     * The loginType values; -1, used when the extra is missing, means no target type.
     */
    public static final int TYPE_MAIN = 0, TYPE_AD = 1, TYPE_PUSH = 2, TYPE_PUSH_DATA = 3, TYPE_OTHER = 4;
    public static final String LOGIN_TYPE = "loginType", NEED_RETURN = "need_return";
    protected int loginType;
    private boolean needReturn;
    
    public static final int REQUEST_CODE_LOGIN = 0x1100;
    private String problemOpenid;
    public static final String PROBLEM_OPENID = "problem_openid";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化第三方登录组件
        ThirdPartyAuth.configPlatforms();
        Intent intent = getIntent();
        needReturn = intent.getBooleanExtra(NEED_RETURN, true);// 默认需要返回
        loginType = intent.getIntExtra(LOGIN_TYPE, -1);
        problemOpenid = intent.getStringExtra(LoginActivity.PROBLEM_OPENID);
        // The tag is the same string onKeyDown compares back-stack entry names against.
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new LoginFragment(), "LoginFragment");
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        needReturn = intent.getBooleanExtra(NEED_RETURN, true);
        loginType = intent.getIntExtra(LOGIN_TYPE, -1);
        // Storing the new intent makes later getIntent() calls in handlePushData and jumpToTypePage
        // read the newest push_data.
        setIntent(intent);
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager manager = getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            if (count > 0) {
                // Only the top back-stack entry is checked. "CompleteInfoFragment" or
                // "InfoAuthFragment" finishes with a posted result and skips completion.
                // "LoginFragment" finishes without posting a result. Anything else falls through
                // to default back handling.
                FragmentManager.BackStackEntry stackEntry = manager.getBackStackEntryAt(count - 1);
                if ("CompleteInfoFragment".equals(stackEntry.getName())
                        || "InfoAuthFragment".equals(stackEntry.getName())) {
                    finishWithNavigation(true, true, true);
                    return true;
                } else if ("LoginFragment".equals(stackEntry.getName())) {
                    finishWithNavigation(true, false, true);
                    return true;
                }
            }
            
            
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 完成流程返回
     */
    public void finishWithNavigation(boolean isFromBack, boolean isResult, boolean isSkipComplete) {
        /* 若是无回传类型，跳到首页处理 */
        if (loginType == -1) {
            // 无需回传结果且无需返回，或只剩当前界面时才打开首页
            if (!isResult && !needReturn || BaseApplication.getInstance().getActivityCount() == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isSkipComplete", isSkipComplete);
                startActivity(intent);
            }
        } else if (loginType == TYPE_PUSH_DATA) {
            handlePushData();
        } else {
            jumpToTypePage(loginType, isSkipComplete);
        }
        // Without a cached token the activity result is left at its default.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            setResult(RESULT_OK);
        }
        finish();
        if (isResult) {
            // finish() does not destroy the activity at once, so the event is still posted from
            // here.
            EventBus.getDefault().post(new LoginEvent(1));
        }
    }

    /*
     * 处理携带推送数据的登录返回
     */
    private void handlePushData() {
        // getIntent() returns the intent stored by onNewIntent, so the newest push_data is read.
        String pushData = getIntent().getStringExtra("push_data");
        // canProceed(true) is true only when a user is logged in.
        if (canProceed(true) && !StringUtils.isEmpty(pushData)) {
            // With no other activity, MainActivity is started carrying the push extras; otherwise
            // PushHelper handles the message inside the existing stack.
            if (BaseApplication.getInstance().getActivityCount() <= 1) {
                jumpToTypePage(TYPE_PUSH, false);
            } else {
                PushHelper.handlePushMessage(pushData);
            }
        } else {
            // Either no user is logged in or there is no push data; MainActivity opens only if
            // this is the last activity.
            if (BaseApplication.getInstance().getActivityCount() == 1) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
    }

    /**
     * 根据登录情况和登录前要进入的界面,跳转到新页面<br/>
     * 见{@link #TYPE_AD},{@link #TYPE_PUSH}
     */
    private void jumpToTypePage(int type, boolean isSkipComplete) {
        /* 跳转到首页并传递进入的类型 */
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isSkipComplete", isSkipComplete);
        switch (type) {
            case TYPE_AD:
                // MainActivity is started in every case; the extras are added only when canProceed
                // allows it.
                if (canProceed(AdManager.getInstance().isLoginRequired())) {
                    intent.putExtra("ad_jump", true);
                }
                break;
            case TYPE_PUSH: // 登录推送
                String pushData = getIntent().getStringExtra("push_data");
                if (canProceed(PushHelper.isNeedLogin(pushData))) {
                    intent.putExtra("push_notification", true);
                    intent.putExtra("push_data", pushData);
                }
                break;
            default:
                break;
        }
        startActivity(intent);
    }
    
    /**
     * 认证信息类型 -1.未知状态 0.初始状态 1.认证信息全部 2.部分信息未填写
     */
    protected int getAuthStatus() {
        // Codes: -1 for no cached user or no match, 0 for isAuthed 0 or 3, 2 for isAuthed 1 with
        // an invalid name or any empty field, and 1 otherwise. For example, isAuthed 1 with an
        // empty hospital gives 2, and isAuthed 2 gives 1 even if fields are empty.
        int authStatus = -1;
        User user = BaseApplication.getInstance().getUserCache();
        if (null != user) {
            if (user.getIsAuthed() == 0 || user.getIsAuthed() == 3) {
                authStatus = 0;
            } else if (user.getIsAuthed() == 1 && (!FormValidator.isRealNameValid(user.getName()) || TextUtils.isEmpty(user.getName())
                    || TextUtils.isEmpty(user.getPost()) || TextUtils.isEmpty(user.getSex()) || TextUtils.isEmpty(user.getHosDept()) || TextUtils
                    .isEmpty(user.getHospital()))) {
                authStatus = 2;
            } else if (user.getIsAuthed() == 2
                    || !TextUtils.isEmpty(user.getName()) && !TextUtils.isEmpty(user.getPost()) && !TextUtils.isEmpty(user.getSex())
                    && !TextUtils.isEmpty(user.getHosDept()) && !TextUtils.isEmpty(user.getHospital())) {
                authStatus = 1;
            }
        }
        return authStatus;
    }

    /**
     * 是否可以继续
     *
     * @param goon goon为true 下一步判断用户是否已登录 否则直接返回true
     */
    private boolean canProceed(boolean goon) {
        // canProceed(false) is always true; canProceed(true) needs a cached user.
        return !goon || BaseApplication.getInstance().getUserCache() != null;
    }

}
