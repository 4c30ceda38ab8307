/*
 * Routes server replies for the patient-selection screen back to a PatientSelectView. Each of the
 * two static entry points builds a callback tagged with an action name and hands it to
 * LabelService, and onSuccess switches on that tag to decide how to read the reply. Fetch replies
 * are parsed from the "data" object into a MyPatientModel, and its list is passed on. Commit
 * replies pass the raw code and msg through.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.select;

import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.flag.LabelService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientListRequest extends BaseRequestCallback {

	/**
	 * These strings are stored in requestName, and onSuccess uses nothing else to tell a fetch
	 * reply from a commit reply, so the two must stay distinct.
	 */
	private static final String FETCH_ACTION = "init_getList";
	private static final String COMMIT_ACTION = "commit_setLabel";

	private PatientSelectView callback;

	protected PatientListRequest(String name, PatientSelectView callback) {
		super(callback);
		requestName = name;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) throws JSONException {
		super.onSuccess(jsonObject);
		switch (requestName) {
			case FETCH_ACTION:
				MyPatientModel patientModel = JSON.parseObject(jsonObject.getJSONObject("data").toString(), MyPatientModel.class);
				if (patientModel != null) {
					// A null parse result skips the callback, so the view's list is left as it
					// was.
					callback.onPatientListLoaded(patientModel.getList());
				}
				break;
			case COMMIT_ACTION:
				// Both fields are read with org.json getters, which throw JSONException when the
				// key is absent.
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				callback.onCommitResult(code, msg);
				break;
		}
	}

	/**
	 * 加载患者列表
	 */
	public static void fetchPatientList(Long teamLabelId, PatientSelectView callback) {
		// A null teamLabelId is passed through as is; PatientSelectFragment sends null when its
		// label id is -1.
		LabelService.create().getMyPatients(teamLabelId, true, new PatientListRequest(FETCH_ACTION, callback));
	}

	public static void commitPatientLabels(int opt, List<String> patientOpenIds, long selectedLabelId,
	                                       PatientSelectView callback) {
		LabelService.create().setLabel(opt, patientOpenIds, selectedLabelId, new PatientListRequest(COMMIT_ACTION, callback));
	}

}
