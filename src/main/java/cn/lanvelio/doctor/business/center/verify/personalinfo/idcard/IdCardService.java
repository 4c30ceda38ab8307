/*
 * Sends the doctor.update.idCard request with the given number as its idCard parameter, and
 * reports the reply only to the passed ServiceCallback.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.idcard;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class IdCardService extends RequestManager {
	public void updateIdCard(String idCard, ServiceCallback callback) {
		RequestParams param = new RequestParams("doctor.update.idCard");
		param.params.put("idCard", (Object) idCard)
				.build();
		sendService(param, callback);
	}
}
