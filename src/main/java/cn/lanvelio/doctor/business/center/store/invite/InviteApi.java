/*
 * Wraps three services that take no parameters: referrer certification info, the certified-friends
 * list and a task detail, each sent with the caller's callback.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class InviteApi extends RequestManager {

    // 邀请认证
    public void requestReferrerCertified(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.task.referrerCertified");
        // No parameters are added, but the params are still built before sending.
        params.params.build();
        sendService(params, callback);
    }

    // 已认证好友列表
    public void requestCertifiedFriends(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.task.certifiedFriends");
        params.params.build();
        sendService(params, callback);
    }

    public void requestTaskDetail(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.score.taskDetail");
        params.params.build();
        sendService(params, callback);
    }
}
