/*
 * Carries replies for the team-label screen back to a TeamFlagView. The static fetch and save
 * entry points each tag a new callback with an action name: fetch goes through
 * LabelService.getLabelList and save through SetPatientLabelRequest. onSuccess switches on that
 * tag. Fetch replies are parsed from the "data" string into a LabelGroup, and save replies call
 * onSaveLabels without reading the body.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.business.study.main.patient.flag.LabelService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamFlagRequest extends BaseRequestCallback {

	private static final String FETCH_ACTION = "init_getResult";
	private static final String COMMIT_ACTION = "commit_setLabel";

	private TeamFlagView callback;

	protected TeamFlagRequest(String name, TeamFlagView callback) {
		super(callback);
		requestName = name;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) throws JSONException {
		super.onSuccess(jsonObject);
		switch (requestName) {
			case FETCH_ACTION:
				LabelGroup labelGroup = JSON.parseObject(jsonObject.getString("data"),
						LabelGroup.class);
				// A null parse result skips the callback, leaving the fragment's lists unchanged.
				if (labelGroup != null) {
					callback.onLabelsLoaded(labelGroup);
				}
				break;
			case COMMIT_ACTION:
				// Any reply that reaches onSuccess counts as saved here; the body is not
				// inspected.
				callback.onSaveLabels();
				break;
		}
	}

	/**
	 * 加载患者已选标签和全部标签
	 */
	public static void fetchPatientLabels(String patientOpenId, TeamFlagView callback) {
		LabelService.create().getLabelList(patientOpenId,new TeamFlagRequest(FETCH_ACTION, callback));
	}

	public static void setPatientLabels(String patientOpenId,List<Long> ids,TeamFlagView callback) {
		SetPatientLabelRequest.newInstance().setPatientLabels(patientOpenId,ids,new TeamFlagRequest(COMMIT_ACTION, callback));
	}

}
