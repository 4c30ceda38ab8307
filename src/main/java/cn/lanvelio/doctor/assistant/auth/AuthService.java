/*
 * Builds requests for three doctor-certification endpoints and passes them to the inherited
 * sendService, which reports back through the given ServiceCallback. Each method makes
 * RequestParams from an endpoint name, fills in the fields, calls build() and then sends.
 */
package cn.lanvelio.doctor.assistant.auth;

import cn.lanvelio.doctor.business.model.certification.DoctorCertificationInfo;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSONObject;

/**
 * 认证信息接口服务
 */
public class AuthService extends RequestManager {
    public static AuthService newInstance() {
        return new AuthService();
    }

    /**
     * 上传认证信息
     */
    public void uploadAuthInfo(DoctorCertificationInfo authInfo, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.authed.upload");
        // toJSON turns the certification bean into a JSON map, and putAll copies each of its
        // entries into the request as a separate parameter.
        JSONObject jsonParmas = (JSONObject) JSONObject.toJSON(authInfo);
        params.params.putAll(jsonParmas);
        // Every method here calls build() on the params before sendService; new endpoints should
        // keep that order.
        params.params.build();

        sendService(params, callback);
    }

    /**
     * 请求认证信息
     */
    public void requestAuthInfo(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.authed.info");
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 检查推荐人是否存在
     */
    public void checkReferrer(String referrerMobile, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.referrer.check");
        // The cast to Object makes the compiler bind this call to the addParam overload that takes
        // an Object.
        params.params.addParam("referrer", (Object) referrerMobile).build();
        sendService(params, callback);
    }
}
