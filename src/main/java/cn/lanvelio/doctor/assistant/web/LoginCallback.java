/*
 * Logs a user in from an id and a token. login asks CenterApi for the user's profile with this
 * object as the callback. When a profile parses, onSuccess caches the id and token in the
 * application, saves them to preferences, installs the profile and refreshes push aliases. The
 * start and failure callbacks do nothing, so a failed lookup stores nothing.
 */
package cn.lanvelio.doctor.assistant.web;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.DoctorProfile;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallback implements ServiceCallback {

    private String userId;
    private String token;

    public void login(String userId, String token) {
        // Both fields are stored before the request starts because onSuccess reads them when the
        // reply arrives.
        this.userId = userId;
        this.token = token;
        CenterApi centerApi = new CenterApi();
        centerApi.getUserInfoByParam(userId, token, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // getString throws JSONException when the reply has no data key, and the catch then
            // skips all of the caching.
            DoctorProfile profile = JSON.parseObject(jsonObject.getString("data"), DoctorProfile.class);
            if (profile != null) {
                BaseApplication.getInstance().setTokenCache(token);
                BaseApplication.getInstance().setUserIdCache(userId);
                PrefsHelper.getInstance().saveString(Constants.SP_USER_ID, userId, true);
                PrefsHelper.getInstance().saveString(Constants.SP_TOKEN, token, true);
                PrefsHelper.getInstance().commit();
                BaseApplication.getInstance().setUserAndRefresh(profile);
                // 推送
                PushHelper.updateUserAliases();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int i, String s) {
    }

}
