/*
 * Sends the splash ad request under the service name frame.ad.get with no parameters, and leaves
 * transport and delivery to the callback to the inherited sendService.
 */
package cn.lanvelio.doctor.assistant.start.ad;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class AdService extends RequestManager {

    /**
     * 请求开屏广告数据
     *
     * @param callback 请求回调
     */
    public void requestAd(ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.ad.get");
        params.params.build();
        sendService(params, callback);
    }
}
