/*
 * Both starts the ID card save request and receives its reply. updateIdCard passes this object to
 * IdCardService as the callback, and a successful reply, after the superclass handling, calls the
 * view's onIdCardSaved.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.idcard;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

class IdCardUpdateCallback extends BaseRequestCallback {
	IdCardUpdateCallback(String requestName, IdCardView view) {
		super(view);
		this.requestName = requestName;
		this.view = view;
	}

	IdCardService api = new IdCardService();
	IdCardView view;

	public void updateIdCard(String idCard) {
		api.updateIdCard(idCard, IdCardUpdateCallback.this);
	}

	@Override
	public void onSuccess(JSONObject json) throws JSONException {
		super.onSuccess(json);
		view.onIdCardSaved();
	}
}
