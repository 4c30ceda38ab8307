/*
 * Keeps a Tencent IM session logged in and joined to one group on behalf of an activity. tryLogin
 * is the entry point: it compares the cached app user with the IM's current user, then ends in
 * loginWithOpenId (initialise, then join), relogin (log out, then log in) or loginWithSign (join
 * the group named by imUserId). Failures are retried after 5 seconds on a main-thread Handler.
 * Each retry first checks that the target open id still matches, the mode is unchanged, and the
 * manager is neither released (loginMode -1) nor kicked out. It observes UserStatusNotifier to
 * react to logins elsewhere, and release stops retries and unregisters.
 */
package cn.lanvelio.doctor.business.imchat.session;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.core.presenter.GroupManagerPresenter;
import cn.lanvelio.doctor.business.imchat.core.presenter.LoginHelper;
import cn.lanvelio.doctor.business.imchat.listener.UserStatusNotifier;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.study.live.LiveResultCallback;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.tencent.imsdk.TIMCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 聊天管理工具类
 */

public class ImChatSessionManager implements Observer {

    /**
     * Used for popups, and to skip retries once the activity is finishing.
     */
    private Activity activity;
    /**
     * Main-looper handler that carries every delayed retry; removeCallbacksAndMessages(null)
     * cancels all of them at once.
     */
    private Handler handler;
    /**
     * Id of the group to join; it is passed as groupId to loginWithSign.
     */
    private String imUserId;
    /**
     * A value of -1 marks the manager as released and stops every login path. Callbacks compare
     * their captured mode with this value to drop results from an older mode.
     */
    private volatile int loginMode = 0;
    /**
     * Whether the screen is shown; failed attempts are retried only while this is true.
     */
    private volatile boolean visible;
    /**
     * The open id the session should use now, set by tryLogin. Pending callbacks for any other id
     * give up or restart tryLogin.
     */
    private String currentOpenId = "";
    /**
     * Group id of the last successful join, or null. When it matches imUserId, tryLogin returns
     * early.
     */
    private volatile String loggedInId;
    /**
     * Set while initImChat is in flight, so loginWithOpenId does not start a second one.
     */
    private volatile boolean requesting;
    /**
     * Set when the user was logged in elsewhere. It blocks every login path until update clears
     * it.
     */
    private boolean kickedOut;

    public ImChatSessionManager(Activity activity, String imUserId, int loginMode) {
        this.activity = activity;
        this.imUserId = imUserId;
        this.loginMode = loginMode;

        handler = new Handler(Looper.getMainLooper());
        // Starts out visible only if the screen is on.
        visible = ScreenUtils.isScreenOn(BaseApplication.getInstance().getApplicationContext());
        // Registers for status changes; release removes this registration.
        UserStatusNotifier.getInstance().addObserver(this);
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getOpenId() {
        return currentOpenId;
    }

    public void pause() {
        visible = false;
    }

    public void resume() {
        visible = true;
        // Every resume starts a fresh attempt.
        tryLogin();
    }

    public void tryLogin() {
        if(loginMode == -1 || kickedOut) {
            return;
        }
        // Cancels any pending retry, so only this attempt's outcome can schedule new ones.
        handler.removeCallbacksAndMessages(null);

        // Two sources are compared: the app's cached user and the id LoginHelper reports as logged
        // in to IM.
        final User currentUser = BaseApplication.getInstance().getUserCache();
        final String loggedInName = LoginHelper.getCurrentUserId();
        if(currentUser == null) {// 未登录
            if(!TextUtils.isEmpty(loggedInName) && !loggedInName.startsWith("")) {
                currentOpenId = loggedInName;
            } else {
                currentOpenId = "";
            }

            if(!TextUtils.isEmpty(loggedInName)) {
                if(LoginHelper.isCurrentUser(currentOpenId)) {
                    // Already logged in as this id and already in this group, so there is nothing
                    // to do.
                    if(loggedInId != null && loggedInId.equals(imUserId)) {
                        return;
                    } else {
                        loggedInId = null;// 免登陆后更新groupId
                    }
                    String signString = PrefsHelper.getInstance().getString("tencent_im_sign_anonymity");
                    String sign = "";
                    try {
                        sign = new JSONObject(signString).getString("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Joins the group directly without a new IM login.
                    loginWithSign(currentOpenId, imUserId, loginMode);
                } else {
                    // IM holds a different user. The joined group is left without waiting for the
                    // result, then the session logs out and back in.
                    if(!TextUtils.isEmpty(loggedInId)) {
                        GroupManagerPresenter.quitGroup(loggedInId, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                //错误码 i；错误描述 s
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                    relogin(currentOpenId);
                }
            } else {
                // Neither an app user nor an IM login exists, so the attempt starts from IM
                // initialisation.
                loginWithOpenId(currentOpenId, loginMode);
            }
        } else {
            currentOpenId = currentUser.getOpenId();
            // IM is already logged in as this user, so at most a group join is needed.
            if(currentOpenId.equals(loggedInName)) {
                if(loggedInId != null && loggedInId.equals(imUserId)) {
                    return;
                } else {
                    loggedInId = null;// 免登陆后更新groupId
                }

                loginWithSign(currentOpenId, imUserId, loginMode);
            } else {
                if(!TextUtils.isEmpty(loggedInName)) {// 账号绑定变化
                    if(!TextUtils.isEmpty(loggedInId)) {
                        GroupManagerPresenter.quitGroup(loggedInId, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                //错误码 i；错误描述 s
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                    relogin(currentOpenId);
                } else {//登录
                    // No IM login exists yet, so this logs in fresh.
                    loginUser(currentOpenId, loginMode);
                }
            }
        }

    }

    // 账号被绑定其他用户，重新登录
    private void relogin(final String openId) {
        if(loginMode == -1 || kickedOut) {
            return;
        }

        // Logs in again after logout, whether the logout succeeded or failed.
        LoginHelper.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                //错误码 i；错误描述 s
                loginUser(openId, loginMode);
            }

            @Override
            public void onSuccess() {
                loginUser(openId, loginMode);
            }
        });
    }

    /**
     * Does nothing if openId is no longer the target. If IM is not logged in as openId, it goes
     * through initialisation; otherwise it goes straight to joining imUserId's group.
     */
    public void loginUser(String openId, int mode) {
        if(loginMode == -1 || kickedOut) {
            return;
        }

        if(!TextUtils.equals(currentOpenId, openId)) {
            return;
        }

        if(!LoginHelper.isCurrentUser(openId)) {
            loginWithOpenId(openId, mode);
        } else {
            loginWithSign(openId, imUserId, mode);
        }
    }

    private void loginWithOpenId(final String openId, final int mode) {
        // Returns while an earlier initialisation is still pending, so only one runs at a time.
        if(loginMode == -1 || kickedOut || requesting) {
            return;
        }

        if(currentOpenId == null || currentOpenId.equals(openId)) {
            requesting = true;
            BaseApplication.getInstance().initImChat(new AsyncResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Cleared first on both outcomes, so a later call can start again.
                    requesting = false;
                    if(switchUserIfChanged(openId)) {
                        return;
                    }

                    loginWithSign(openId, imUserId, mode);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    requesting = false;
                    // The listed codes end the attempt with no retry. For 6013, TUIKit
                    // initialisation is re-run and a retry follows 5 seconds later.
                    switch (errorCode) {
                        case 6206:
                        case 10001:
                        case 91101:
                            return;
                        case 6013:
                            ImTUIKitInitializer.init(BaseApplication.getInstance().getApplicationContext());
                            scheduleLogin(openId, mode);
                            return;
                    }

                    // For any other failure: if the target changed, tryLogin has already been
                    // restarted; otherwise a retry follows in 5 seconds, only while visible and
                    // while the activity is alive.
                    if(switchUserIfChanged(openId)) {
                        return;
                    }

                    if(!visible || activity.isFinishing()) {
                        return;
                    }

                    scheduleLogin(openId, mode);
                }

                @Override
                public void onStart() {}
            });
        }

    }

    // 退出群组
    public void quitGroupForUser(final String openId, final String groupId, final int mode) {
        if(loginMode == -1 || kickedOut) {
            return;
        }

        // The group is left only when IM is logged in as openId.
        if(!LoginHelper.isCurrentUser(openId)) {
            return;
        }

        GroupManagerPresenter.quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code；错误描述 desc
                if(mode != loginMode) {
                    return;
                }

                if(!visible || activity.isFinishing()) {
                    return;
                }

                if(currentOpenId != null && !currentOpenId.equals(openId)) {
                    return;
                }

                // Only these codes are retried, every 5 seconds, and each retry re-runs the same
                // checks; any other error ends the attempt.
                switch (code) {
                    case 6200:
                    case 6201:
                    case 20004:
                    case 20005:

                        // Unlike scheduleLogin, this post does not clear other pending callbacks.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(currentOpenId != null && !currentOpenId.equals(openId)) {
                                    return;
                                }

                                quitGroupForUser(openId, groupId, mode);
                            }
                        }, 5000);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onSuccess() {
                // Reports the leave with the tag "out".
                new LiveResultCallback().reportGroupCallback(groupId, "out");
            }
        });
    }


    private void loginWithSign(String openId, final String groupId, final int mode) {
        if(loginMode == -1 || kickedOut) {
            return;
        }

        // A call from an older mode or for an old target id is dropped before joining.
        if(mode != loginMode) {
            return;
        }

        if(currentOpenId != null && !currentOpenId.equals(openId)) {
            return;
        }

        GroupManagerPresenter.joinGroup(groupId, "" + groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code；错误描述 desc
                switch (code) {
                    case 6206:
                    case 6208:
                    case 10001:
                    case 10010:
                    case 10015:
                    case 70001:
                    case 91101:
                        return;
                    case 6013:
                        ImTUIKitInitializer.init(BaseApplication.getInstance().getApplicationContext());
                        scheduleLogin(openId, mode);
                        return;
                    case 6014:
                        scheduleLogin(openId, mode);
                        return;
                }

                // Any other error is retried every 5 seconds, while visible, in the same mode, for
                // the same target, and while the activity is alive.
                if(!visible || mode != loginMode) {
                    return;
                }

                if(switchUserIfChanged(openId)) {
                    return;
                }

                if(activity.isFinishing()) {
                    return;
                }

                // This retry does not cancel other pending callbacks; each attempt re-checks the
                // target before joining again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(switchUserIfChanged(openId)) {
                            return;
                        }

                        loginWithSign(openId, groupId, mode);
                    }
                },5000);
            }

            @Override
            public void onSuccess() {
                if(mode != loginMode) {
                    return;
                }

                if(switchUserIfChanged(openId)) {
                    return;
                }

                // Only a change of group updates loggedInId, notifies signListener and reports the
                // join with an empty tag; joining the same group again does none of these.
                if(loggedInId == null || !loggedInId.equals(groupId)) {
                    loggedInId = groupId;

                    if(signListener != null) {
                        signListener.onSignUpdated(loggedInId);
                    }

                    new LiveResultCallback().reportGroupCallback(loggedInId, "");
                }
            }
        });
    }

    // 账号绑定变化
    private boolean switchUserIfChanged(String openId) {
        // Returns true, and restarts tryLogin, when the target id has moved away from openId;
        // callers then drop their own result.
        boolean changed = false;
        if (currentOpenId != null && !currentOpenId.equals(openId)) {
            tryLogin();
            changed = true;
        }

        return changed;
    }

    // 重新登录
    private void scheduleLogin(final String openId, final int mode) {

        // Clears every pending callback first, so only one scheduled login waits.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(switchUserIfChanged(openId)) {
                    return;
                }

                // After 5 seconds, chooses between initialising and joining the same way loginUser
                // does, unless the target changed.
                if(!LoginHelper.isCurrentUser(openId)) {
                    loginWithOpenId(openId, mode);
                } else {
                    loginWithSign(openId, imUserId, mode);
                }
            }
        },5000);
    }

    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof UserStatusNotifier){
            // arg is cast to int here.
            final int status = (int) arg;
            // Status 1 stops retries and shows a popup: the left button closes the activity, and
            // the right button clears the flag and tries again.
            if (1 == status) {
                kickedOut = true;
                if(handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                String dateFormat = "";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                String formatDate = sdf.format(new Date());
                String alertMessage = "" + formatDate + "在另一台手机登录，如非本人操作，则密码可能泄露，建议紧急修改密码。";
                PopupHelper.showValidationPopup(activity, alertMessage,
                        R.string.app_exit, R.string.im_login_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.popup_left:
                                        activity.finish();
                                        break;
                                    case R.id.popup_right:
                                        kickedOut = false;
                                        tryLogin();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else if (2 == status) {
                // Status 2 blanks the stored IM sign for the current user, or the anonymous one if
                // there is no user. It then clears the flag and retries at once.
                kickedOut = true;
                if(handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                User user = BaseApplication.getInstance().getUserCache();
                if(user != null) {
                    PrefsHelper.getInstance().saveString("tencent_im_sign_" + user.getOpenId(), "", true);
                } else {
                    PrefsHelper.getInstance().saveString("tencent_im_sign_anonymity", "", true);
                }

                kickedOut = false;
                tryLogin();
            }
        }
    }

    public void release() {
        // Cancels pending retries and sets loginMode to -1, so callbacks still in flight stop at
        // their guards.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            loginMode = -1;
        }

        UserStatusNotifier.getInstance().deleteObserver(this);
    }

    public interface SignUpdateListener {
        void onSignUpdated(String signature);
    }
    /**
     * Receives the group id each time a join succeeds with a new group.
     */
    private SignUpdateListener signListener;

    public void setSignListener(SignUpdateListener signListener) {
        this.signListener = signListener;
    }

}
