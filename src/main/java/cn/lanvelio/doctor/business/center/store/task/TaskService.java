/*
 * Sends the two task requests, the score page and the sign-in. Each method builds request
 * parameters from a method name, adds the authentication parameters, then hands them to
 * sendService with the caller's callback, which receives the response.
 */
package cn.lanvelio.doctor.business.center.store.task;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class TaskService extends RequestManager {
    void getScorePage(ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.score.getPage");
        requestParams.params.addAuthParams();
        sendService(requestParams, callback);
    }

    void signIn(ServiceCallback callback) {// 签到
        RequestParams requestParams = new RequestParams("doctor.score.siginPage");
        requestParams.params.addAuthParams();
        sendService(requestParams, callback);
    }
}
