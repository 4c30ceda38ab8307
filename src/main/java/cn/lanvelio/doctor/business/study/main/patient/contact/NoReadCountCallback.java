/*
 * Requests the ids of unread chat messages and saves how many there are in preferences under
 * "global_patient_no_read_count". A failed request, or any exception while reading the reply,
 * leaves the saved value unchanged.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 请求未读数量
 */

public class NoReadCountCallback implements ServiceCallback {
    public void requestNoReadCount() {
        PatientApi api = PatientApi.newInstance();
        api.fetchNoReadIds(this);
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            List<String> idList = JSON.parseArray(data.getString("ids"),String.class);
            // Both branches save the list size: 3 ids save 3, and an empty list saves 0. A missing
            // "data" object throws and is caught, so nothing is saved.
            if(idList.size() == 0 ) {
                PrefsHelper.getInstance().saveInt("global_patient_no_read_count",0, true);
            } else {
                PrefsHelper.getInstance().saveInt("global_patient_no_read_count",idList.size(),true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(int errCode, String errMsg) {

    }
}
