/*
 * Fetches the common configuration and spreads the result across the app. Message counts go into
 * preferences, the whole object is cached as JSON and set on the application, and then it is
 * posted on the default EventBus. loadCommonConfig starts the request with this same object as its
 * callback, so onSuccess runs on this instance. Start and failure events are ignored.
 */
package cn.lanvelio.doctor.business.home;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigCallback implements ServiceCallback {
    public void loadCommonConfig() {
        // Without a cached token no request is sent, so nothing is stored or posted.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            new CommonConfigRequest().fetchCommonConfig(this);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject object) {
        try {
            // A missing "data" key throws JSONException from getString, which the catch below
            // handles. A null parse result skips all storing and posting.
            GlobalList globalList = JSON.parseObject(object.getString("data"),GlobalList.class);
            if (globalList != null) {
                PrefsHelper.getInstance().saveLong("global_system_msg_new_id", globalList.getNewMessage().getDoc_msg_system(), true);
                PrefsHelper.getInstance().saveInt("global_user_msg", globalList.getNewMessage().getDoc_msg_owner(), true);
                PrefsHelper.getInstance().saveInt("global_organization_msg_num", globalList.getNewMessage().getOrg_msg_num(), true);
                PrefsHelper.getInstance().saveLong("global_patient_no_read_count", globalList.getDocPatientNoReadCount(), true);
                // The full GlobalList is also kept as a JSON string under user_config_info, beside
                // the separate count entries above.
                PrefsHelper.getInstance().saveString("user_config_info", JSON.toJSONString(globalList), false);
                BaseApplication.getInstance().setGlobalList(globalList);
                // ret is set to 0 only after storing and setting, so EventBus subscribers receive
                // the object already marked with 0.
                globalList.setRet(0);
                EventBus.getDefault().post(globalList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so values stored by an earlier success stay as they were.
     */
    @Override
    public void onFailed(int errorType, String errMsg) {
    }

}
