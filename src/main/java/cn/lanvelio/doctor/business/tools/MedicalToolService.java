/*
 * Sends a request named "doctor.score.medicalTool", with no extra parameters added, through the
 * inherited sendService. Each getInstance call creates a new service object, so callers share no
 * state through it.
 */
package cn.lanvelio.doctor.business.tools;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONObject;

public class MedicalToolService extends RequestManager {

    public static MedicalToolService getInstance() {
        return new MedicalToolService();
    }

    public void requestMedicalTool() {
        RequestParams params = new RequestParams("doctor.score.medicalTool");
        // build() is called on the params before sending even though no fields were added.
        params.params.build();
        sendService(params, new ServiceCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        });
    }
}
