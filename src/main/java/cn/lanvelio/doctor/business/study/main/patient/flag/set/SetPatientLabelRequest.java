/*
 * Builds and sends a doctor.patient.setLabel request for one patient. It packs the given label ids
 * into a JSON array in list order, alongside opt 1 and the patient openId, and the reply goes to
 * the supplied callback.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.List;

import org.json.JSONArray;

public class SetPatientLabelRequest extends RequestManager {

	public static SetPatientLabelRequest newInstance() {
		return new SetPatientLabelRequest();
	}

	public void setPatientLabels(String patientOpenId,List<Long> ids, ServiceCallback cb) {
		JSONArray idsArray = new JSONArray();
		for (Long id : ids) {
			// An empty ids list still produces and sends an empty array.
			idsArray.put(id);
		}

		RequestParams bizParams = new RequestParams("doctor.patient.setLabel");
		bizParams.params.put("opt", 1).put("ids", idsArray).put("patientOpenId", (Object) patientOpenId).build();
		sendService(bizParams, cb);
	}
}
