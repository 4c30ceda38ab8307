/*
 * Thin static wrapper over TIMManager login and logout. login returns without calling the SDK or
 * the callback when the id or the sig is null.
 */
package cn.lanvelio.doctor.business.imchat.session;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLoginBusiness {

    private static final String TAG = "LoginBusiness";

    private ImLoginBusiness() {

    }

    public static void login(String id, String usersig, TIMCallBack callback) {
        if (id == null || usersig == null) return;
        TIMManager.getInstance().login(id, usersig, callback);
    }

    public static void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }
}
