/*
 * Logs into IM in two steps: a user signature is first requested from the app's server, then the
 * IM SDK is configured and logged in with the returned oid and userSig, and each outcome is passed
 * to the caller's AsyncResultCallback. The server response is also cached in preferences under a
 * key built from the cached user's openId, or an anonymous key when no user is cached. logout
 * wraps the SDK logout, and isCurrentUser decides whether a sender identifier is the logged-in
 * user.
 */
package cn.lanvelio.doctor.business.imchat.core.presenter;

import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.core.listener.ConnectionNotifier;
import cn.lanvelio.doctor.business.imchat.listener.GroupEventNotifier;
import cn.lanvelio.doctor.business.imchat.listener.MessageNotifier;
import cn.lanvelio.doctor.business.imchat.listener.UserStatusNotifier;
import cn.lanvelio.doctor.business.imchat.session.ImLoginBusiness;
import cn.lanvelio.doctor.business.imchat.session.UserSignRequest;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * im 工具类
 */
public class LoginHelper {


    public static void login(final AsyncResultCallback callback) {
        // Read before the request starts, so the preference key reflects the user cached at call
        // time.
        final User user = BaseApplication.getInstance().getUserCache();
        UserSignRequest usr = new UserSignRequest();
        usr.requestUserSign(new AsyncResultCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = (JSONObject) response;
                    String sign = obj.getString("userSig");
                    // IM login is started before the response is cached; if either getString call
                    // throws, neither login nor caching happens and the caller gets onFailed(-3).
                    LoginHelper.loginIm(obj.getString("oid"), sign, callback);
                    if (user != null) {
                        // The whole JSON response is stored, one entry per user openId.
                        PrefsHelper.getInstance().saveString(
                                "tencent_im_sign_" + user.getOpenId(),
                                response.toString(),
                                true);
                    } else {
                        PrefsHelper.getInstance().saveString(
                                "tencent_im_sign_anonymity",
                                response.toString(),
                                true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(-3, "签名解析出错");
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onStart() {
                // Start is forwarded so the caller sees the signature request begin.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    private static void loginIm(String oid, String sign, final AsyncResultCallback callback) {
        TIMUserConfig config = new TIMUserConfig();
        // All listeners are set on the config, and the config on TIMManager, before login. This
        // way status, connection and group events are wired before the session exists.
        UserStatusNotifier.getInstance().registerListener(config);
        ConnectionNotifier.getInstance().registerListener(config);
        GroupEventNotifier.getInstance().registerListener(config);
        // The config given to TIMManager is MessageNotifier's wrapper, which also routes
        // revoked-message events to it.
        TIMManager.getInstance().setUserConfig(MessageNotifier.getInstance().wrapConfig(config));

        // Errors keep their SDK code and message; success reaches the caller as onSuccess(null).
        ImLoginBusiness.login(oid, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void logout(final TIMCallBack timCallBack) {
        // A null callback is allowed; the result is then dropped.
        ImLoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (timCallBack != null) {
                    timCallBack.onError(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (timCallBack != null) {
                    timCallBack.onSuccess();
                }
            }
        });
    }

    /**
     * Sender identifier used for guests; isCurrentUser treats it specially.
     */
    public static final String GUEST_ID = "游客";

    /**
     * 判断消息发送者
     *
     * @param identifier 身份标示
     */
    public static boolean isCurrentUser(String identifier) {
        // For the guest identifier the result is true only when a login user exists whose id does
        // not start with "du"; any other identifier must equal the login user exactly, and null
        // gives false.
        boolean result = false;
        if (identifier != null) {
            String currentUser = TIMManager.getInstance().getLoginUser();
            //判定当前用户
            if (GUEST_ID.equals(identifier)) {
                // 游客
                if (!TextUtils.isEmpty(currentUser) && !currentUser.startsWith("du")) {
                    return true;
                }
            } else {
                result = identifier.equals(currentUser);
            }
        }
        return result;
    }

    public static String getCurrentUserId() {
        return TIMManager.getInstance().getLoginUser();
    }

}
