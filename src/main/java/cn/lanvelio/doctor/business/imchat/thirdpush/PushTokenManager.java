/*
 * Holds one push token in a process-wide singleton and uploads it to the IM SDK as the offline
 * push token. setToken only stores the value and syncToken sends it. syncToken returns without
 * doing anything until both a token and an IM login user exist, so it has to be called again after
 * login when the token arrives first.
 */
package cn.lanvelio.doctor.business.imchat.thirdpush;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.imchat.config.ChatLog;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * Keeps the phone maker's push token and hands it to the IM service for offline pushes once a
 * user is logged in to IM.
 */
public class PushTokenManager {

    private static final String TAG = PushTokenManager.class.getSimpleName();
    private static final PushTokenManager instance = new PushTokenManager();

    private String token;

    private PushTokenManager() {
    }

    public static PushTokenManager getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void syncToken() {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        // The result is only logged; a failed upload is not retried.
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(0, token), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ChatLog.logDebug(TAG, "setOfflinePushToken failed " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                ChatLog.logDebug(TAG, "setOfflinePushToken ok");
            }
        });
    }
}
