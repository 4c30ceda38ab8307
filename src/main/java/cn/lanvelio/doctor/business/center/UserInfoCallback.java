/*
 * Fetches the logged-in doctor's profile and reports the outcome over EventBus. fetchUserInfo
 * sends the request with this object as the callback. A parsed profile is written into the
 * application's user cache and followed by a BaseResultEvent with ret 0. A failure posts ret -1.
 * Both events carry the page flag given to the constructor.
 */
package cn.lanvelio.doctor.business.center;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.center.DoctorProfile;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCallback implements ServiceCallback {

    /**
     * Copied into every posted event, so subscribers can tell which page asked for the refresh.
     */
    private int pageFlag;

    public UserInfoCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void fetchUserInfo() {
        // Without a cached user, nothing is requested and no event is ever posted.
        User localUser = BaseApplication.getInstance().getUserCache();
        if (localUser != null) {
            CenterApi api = new CenterApi();
            api.getUserInfo(this);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            DoctorProfile doctorProfile = JSON.parseObject(result.getString("data"), DoctorProfile.class);
            // If the "data" field parses to null, neither the cache update nor an event happens.
            if (doctorProfile != null) {
                BaseApplication.getInstance().updateUserInfo(doctorProfile);

                BaseResultEvent event = new BaseResultEvent();
                event.setPageFlag(pageFlag);
                event.setRet(0);
                EventBus.getDefault().post(event);
            }
        } catch (JSONException e) {
            // A missing "data" field is only logged here, and no event is posted.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        BaseResultEvent event = new BaseResultEvent();
        event.setPageFlag(pageFlag);
        // The server's code and message are dropped. Subscribers see only ret -1 and the page
        // flag.
        event.setRet(-1);
        EventBus.getDefault().post(event);
    }
}
