/*
 * Shared observable for session status: set as the TIMUserStatusListener on the user config, it
 * turns forced-offline and expired-signature events into observer notifications carrying
 * EVENT_FORCE_OFFLINE or EVENT_USER_SIG_EXPIRED, and sends an app-wide broadcast for each.
 */
package cn.lanvelio.doctor.business.imchat.listener;

import android.content.Intent;

import cn.lanvelio.doctor.app.BaseApplication;

import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

import java.util.Observable;

/**
 * 用户状态的监听
 */
public class UserStatusNotifier extends Observable implements TIMUserStatusListener {

    /**
     * Payload values observers compare against to tell the two events apart.
     */
    public static final int EVENT_FORCE_OFFLINE = 1;
    public static final int EVENT_USER_SIG_EXPIRED = 2;
    private static volatile UserStatusNotifier instance;

    private UserStatusNotifier() {
    }

    /**
     * 获取被观察者句柄.
     *
     * @return 被观察者.
     */
    public static UserStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (UserStatusNotifier.class) {
                if (instance == null) {
                    instance = new UserStatusNotifier();
                }
            }
        }
        return instance;
    }

    public void registerListener(TIMUserConfig config) {
        config.setUserStatusListener(this);
    }

    @Override
    public void onForceOffline() {
        setChanged();
        notifyObservers(EVENT_FORCE_OFFLINE);
        // notifyObservers runs observers synchronously, so the broadcast goes out after they have
        // all been called.
        BaseApplication.getInstance().sendBroadcast(new Intent("UserEvent.FORCE_OFFLINE"));
    }

    @Override
    public void onUserSigExpired() {
        setChanged();
        notifyObservers(EVENT_USER_SIG_EXPIRED);
        BaseApplication.getInstance().sendBroadcast(new Intent("UserEvent.USER_SIG_EXPIRED"));
    }
}
