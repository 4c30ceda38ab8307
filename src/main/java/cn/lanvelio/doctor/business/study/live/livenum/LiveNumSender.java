/*
 * Builds the liveNum service request, with the given id as its openId parameter, and sends it
 * through RequestManager to the callback.
 */
package cn.lanvelio.doctor.business.study.live.livenum;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class LiveNumSender extends RequestManager {
    public static LiveNumSender create() {
        return new LiveNumSender();
    }

    public void sendLiveNum(String id,ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.yigelive.liveNum");
        params.params.put("openId", (Object) id);
        params.params.build();
        sendService(params, callback);
    }
}
