/*
 * Sends the authenticated doctor.common.getCommonConfig request, with no parameters besides the
 * auth ones, and passes the response to the supplied callback.
 */
package cn.lanvelio.doctor.business.home;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class CommonConfigRequest extends RequestManager {

    public void fetchCommonConfig(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.common.getCommonConfig");
        params.params.addAuthParams();
        sendService(params, callback);
    }

}
