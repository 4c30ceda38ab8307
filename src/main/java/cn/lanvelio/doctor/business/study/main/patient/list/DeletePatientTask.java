/*
 * Sends a delete request for one patient through PatientApi and tells the given
 * PatientChangeListener once the request succeeds, so the caller can reload. deletePatient builds
 * the callback with the tag "commit". onSuccess dispatches on that tag after the base class has
 * handled the result.
 */
package cn.lanvelio.doctor.business.study.main.patient.list;

import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除患者
 */
@SuppressWarnings("all")
public class DeletePatientTask extends BaseRequestCallback {

    private PatientChangeListener listener;

    protected DeletePatientTask(String requestName, PatientChangeListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject requestResult) throws JSONException {
        super.onSuccess(requestResult);
        // Only the "commit" tag reaches the listener; any other tag is ignored.
        switch (requestName) {
            case "commit":
                listener.onPatientChanged();
                break;
        }
    }

    public static void deletePatient(String patientOpenId, PatientChangeListener listener) {
        PatientApi.newInstance().deletePatient(patientOpenId,
                new DeletePatientTask("commit", listener));
    }
}
