/*
 * Routes the invite screens' responses to a DataCallback. loadPatientInfo and loadRecentlyAdded
 * each tag a new callback and send it through a shared AddPatientApi; onSuccess switches on the
 * tag to parse either a single StudioInviteBean or a list of RecentPatientBean, then hands the
 * result to onDataLoaded.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.studio.RecentPatientBean;
import cn.lanvelio.doctor.business.model.studio.StudioInviteBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AddPatientCallback extends BaseRequestCallback {

    static AddPatientApi api = new AddPatientApi();
    static final String recentlyAddedTag = "init_RecentlyAdded";
    /**
     * Raw type: the listener must accept what its request yields, a StudioInviteBean for init and
     * a List of RecentPatientBean for the recently-added tag, or its generic onDataLoaded throws
     * ClassCastException.
     */
    DataCallback callback;

    AddPatientCallback(@NonNull String requestName, @NonNull DataCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    static void loadPatientInfo(DataCallback listener) {
        api.loadRecruitCode(new AddPatientCallback("init", listener));
    }

    static void loadRecentlyAdded(DataCallback listener) {
        api.loadLastAddPatient(new AddPatientCallback(recentlyAddedTag, listener));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        super.onSuccess(object);
        switch (requestName) {
            case "init":
                StudioInviteBean info = JSON.parseObject(object.getString("data"), StudioInviteBean.class);
                callback.onDataLoaded(info);
                break;
            case recentlyAddedTag:
                // The patients array sits under data.patients, not directly under data.
                List data = JSON.parseArray(object.getJSONObject("data").getJSONArray("patients").toString(), RecentPatientBean.class);
                callback.onDataLoaded(data);
                break;
        }
    }
}
