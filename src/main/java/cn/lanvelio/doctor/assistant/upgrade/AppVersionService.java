/*
 * Requests app version information under frame.appVersion.appVersionInfo, with versionStatus as
 * the only parameter. create returns a new instance on each call, and the reply reaches the given
 * callback through the inherited sendService.
 */
package cn.lanvelio.doctor.assistant.upgrade;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class AppVersionService extends RequestManager {

	public static AppVersionService create() {
		return new AppVersionService();
	}

	public void requestVersionInfo(int versionStatus, ServiceCallback callback) {
		RequestParams params = new RequestParams("frame.appVersion.appVersionInfo");
		params.params
				.put("versionStatus", versionStatus)
				.build();

		sendService(params, callback);
	}

}
