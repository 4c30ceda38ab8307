/*
 * Sends the save-case call through PatientApi and, on success, reads caseId from the response's
 * data object and passes it to the CaseSaveListener. The request name decides whether a response
 * is handled.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease;

import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCaseRequest extends BaseRequestCallback {

	/**
	 * onSuccess matches this name; any other name gets only the base handling.
	 */
	public static final String SAVE_CASE_COMMIT = "save_case_commit";
	
	private CaseSaveListener caseSaveListener;
	
	/**
	 * saveCase creates this callback and tags it with SAVE_CASE_COMMIT.
	 */
	protected SaveCaseRequest(String requestNameIn, CaseSaveListener listener) {
		super(listener);
		requestName = requestNameIn;
		caseSaveListener = listener;
	}
	
	@Override
	public void onSuccess(JSONObject json) throws JSONException {
		super.onSuccess(json);
		switch (requestName) {
		case SAVE_CASE_COMMIT:
			JSONObject dataJson = json.getJSONObject("data");
			// caseId is parsed from its string form as a Long, so a JSON number and a numeric
			// string give the same long.
			long caseId = JSON.parseObject(dataJson.get("caseId").toString(), Long.class);
			caseSaveListener.onCaseSaved(caseId);
			break;
		default:
			break;
		}
	}
	
	public static void saveCase(String customerOpenId, String projectNo, CaseSaveListener listener){
		PatientApi api = PatientApi.newInstance();
		api.saveCase(customerOpenId, projectNo, new SaveCaseRequest(SAVE_CASE_COMMIT, listener));
	}

}
