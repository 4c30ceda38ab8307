/*
 * Sends patient-detail requests through PatientApi and routes each response to a
 * PatientDetailView. Every static method creates a new callback per request, tagged with a request
 * name and holding the view. onSuccess switches on that tag to decide how to parse the response's
 * data field and which view method to call.
 */
package cn.lanvelio.doctor.business.study.main.patient.detail;

import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.model.study.patient.CaseDiagnosis;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientDetailCallback extends BaseRequestCallback {
    public static final String CHECK_INFO_COMMIT = "checkInfo_commit";
    public static final String AZ_CASE_NAMES_COMMIT = "azCaseNames_commit";
    public static final String SAVE_CASE_COMMIT = "save_case_commit";
    /**
     * The screen that receives the parsed results; it is also handed to the superclass as its
     * request listener.
     */
    private PatientDetailView view;

    protected PatientDetailCallback(String requestName, PatientDetailView view) {
        super(view);
        // requestName is the superclass field that onSuccess switches on. Any name that matches no
        // case falls into the default branch and the response is ignored.
        this.requestName = requestName;
        this.view = view;
    }
    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        // The superclass handling runs first, before any view method is called.
        super.onSuccess(data);
        switch (requestName) {
            case "init":
            case "update":
                // init and update share the same parsing: both turn data.data into a
                // CaseDiagnosis. If fastjson returns null, the view call is skipped.
                CaseDiagnosis detail = JSON.parseObject(data.get("data").toString(), CaseDiagnosis
                        .class);
                if (detail != null) {
                    view.onPatientDetailLoaded(detail);
                }

                break;
            case "commit":
                // The concern toggle's response carries the new special flag in data.special, and
                // the view displays it.
                Integer special = JSON.parseObject(data.getJSONObject("data").get("special")
                        .toString(), Integer.class);
                view.showConcern(special);
                break;
            case CHECK_INFO_COMMIT:
                CheckInfoModel info = JSON.parseObject(data.getJSONObject("data")
                        .toString(), CheckInfoModel
                        .class);
                view.onCheckInfoLoaded(info);
                break;
            case AZ_CASE_NAMES_COMMIT:
                // Here data.data is a JSON array, parsed into the template list. The view handles
                // the case where the list is null or empty.
                List<AzCaseModel> models = JSON.parseArray(data.getString("data"),
                        AzCaseModel.class);
                view.showAzCaseList(models);
                break;
            case SAVE_CASE_COMMIT:
                // The new case id comes back as data.caseId and is passed to the view as a
                // primitive long.
                long caseId = JSON.parseObject(data.getJSONObject("data").get("caseId")
                        .toString(), Long.class);
                view.onCaseCreated(caseId);
                break;
            default:
                break;
        }
    }

    public static void loadPatientDetail(String patientID, PatientDetailView patientDetail) {
        PatientApi.newInstance().fetchCaseDetail(patientID,
                new PatientDetailCallback("init", patientDetail));
    }

    /**
     * Same endpoint as loadPatientDetail, but tagged update; the activity calls it from onRestart.
     */
    public static void updatePatientDetail(String patientID, PatientDetailView patientDetail) {
        PatientApi.newInstance().fetchCaseDetail(patientID,
                new PatientDetailCallback("update", patientDetail));
    }

    public static void commitConcern(String patientID, int special,
                                             PatientDetailView patientDetail) {
        PatientApi.newInstance().addSpecialCase(patientID, special,
                new PatientDetailCallback("commit", patientDetail));
    }

    public static void loadCheckInfo(PatientDetailView view) {
        PatientApi.newInstance().fetchInformationCheck(
                new PatientDetailCallback(CHECK_INFO_COMMIT, view));
    }

    public static void loadAzCaseNames(String patientOpenId, PatientDetailView view) {
        PatientApi.newInstance().fetchAzCaseNames(patientOpenId,
                new PatientDetailCallback(AZ_CASE_NAMES_COMMIT, view));
    }

    public static void saveCase(String patientOpenId, String projectNo, PatientDetailView view) {
        PatientApi.newInstance().saveCase(patientOpenId, projectNo,
                new PatientDetailCallback(SAVE_CASE_COMMIT, view));
    }
}
