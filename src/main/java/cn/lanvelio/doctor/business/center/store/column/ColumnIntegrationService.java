/*
 * Sends the "doctor.score.family" request through RequestManager and delivers the response to the
 * given ServiceCallback. ColumnIntegrationCallback creates a new instance for each load.
 */
package cn.lanvelio.doctor.business.center.store.column;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 加载专栏列表Service
 */
public class ColumnIntegrationService extends RequestManager
{
	public static ColumnIntegrationService create() {
		return new ColumnIntegrationService();
	}

	public void request(ColumnIntegrationParams params, ServiceCallback callback) {
		// A failed check would send nothing and call no callback method, so the listener would
		// receive no start or result event.
		if(params.checkParams()) {
			RequestParams requestParams = new RequestParams("doctor.score.family");
			requestParams.params.build();
			sendService(requestParams, callback);
		}
	}
}
