/*
 * Builds account, SMS-code and third-party login requests and hands each to the inherited
 * sendService together with the caller's ServiceCallback. Every public method follows the same
 * order: create RequestParams with a service name, put the fields into its params chain, call
 * build(), then sendService. The reply goes to the callback, not back to the caller.
 * AccountService keeps no state of its own, so create() can be called fresh for every request.
 */
package cn.lanvelio.doctor.assistant.login;

import android.text.TextUtils;

import cn.lanvelio.doctor.assistant.login.request.CodeRequestParams;
import cn.lanvelio.doctor.assistant.login.request.LoginParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class AccountService extends RequestManager {
    /**
     * Returns a new instance on every call; nothing is cached between requests.
     */
    public static AccountService create() {
        return new AccountService();
    }

    /**
     * 注册服务
     */
    public void register(LoginParams params, ServiceCallback callback) {
        // The fixed fields are put first, and the optional ones are added below only when
        // non-empty. TextUtils.isEmpty treats null and "" alike, so a null referrer is simply left
        // out of the request.
        RequestParams req = new RequestParams("frame.account.register");
        req.params.put("name", params.name)
                .put("sex", params.sex)
                .put("mobile", params.mobile)
                .put("verifyCode", params.verifyCode)
                .put("password", params.password);
        if (!TextUtils.isEmpty(params.referrer)) {
            req.params.put("referrer", params.referrer);
        }
        if (!StringUtils.isEmpty(params.thirdOpenId)){
            req.params.put("thirdOpenId",params.thirdOpenId);
        }
        if (!StringUtils.isEmpty(params.thirdType)){
            req.params.put("thirdType",params.thirdType);
        }
        // Exactly one hospital field is sent. hosOpenId is sent when it is non-empty; otherwise
        // hosApplyId is sent, even if it is itself empty or null.
        if(!StringUtils.isEmpty(params.hosOpenId)){
            req.params.put("hosOpenId",params.hosOpenId);
        }else{
            req.params.put("hosApplyId",params.hosApplyId);
        }
        req.params.build();
        sendService(req, callback);
    }

    /**
     * 检查推荐码
     */
    public void checkReferrer(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("doctor.referrer.check");
        req.params.put("referrer", params.referrer);
        req.params.build();
        // checkReferrer and checkAccount call onStart on the callback before sending, which the
        // other methods here leave out.
        callback.onStart();
        sendService(req, callback);
    }

    public void checkAccount(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("frame.account.check");
        req.params.put("mobile", params.mobile);
        req.params.build();
        callback.onStart();
        sendService(req, callback);
    }

    public void login(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("frame.account.login");
        req.params.put("mobile", params.mobile)
                .put("password", params.password);
        req.params.build();
        sendService(req, callback);
    }

    public void sendSmsCode(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("frame.SmsService.send");
        // Here build() is chained straight onto the last put, while register and login call it as
        // a separate statement; both forms end the parameters before sendService.
        req.params.put("mobile", params.mobile)
                .put("type", params.type)
                .put("sendType", params.sendType)
                .build();
        sendService(req, callback);
    }

    public void resetPassword(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("frame.account.reset");
        req.params.put("mobile", params.mobile)
                .put("password", params.password)
                .put("verifyCode", params.verifyCode)
                .build();
        sendService(req, callback);
    }

    public void checkSmsCode(LoginParams params, ServiceCallback callback) {
        RequestParams req = new RequestParams("frame.SmsService.check");
        // The SMS code is sent under the key rand and taken from params.rand, not from verifyCode.
        req.params.put("mobile", params.mobile)
                .put("rand", params.rand)
                .put("type", params.type)
                .build();
        sendService(req, callback);
    }
    public void thirdLogin(CodeRequestParams codeRequestParams, ServiceCallback callback){
        RequestParams request = new RequestParams("frame.account.thirdLogin");
        // Each of the eight keys is filled from the getter written on the same line, so changing
        // either a key or a getter changes what the server receives under that key.
        request.params.put("thirdOpenId", codeRequestParams.getMobile())
                .put("thirdType", codeRequestParams.getVerifyCode())
                .put("nick", codeRequestParams.getSessionId())
                .put("head", codeRequestParams.getDeviceId())
                .put("sex", codeRequestParams.getToken())
                .put("country", codeRequestParams.getChannel())
                .put("province", codeRequestParams.getSignature())
                .put("city", codeRequestParams.getType())
                .build();
        sendService(request, callback);
    }

    public void thirdInfo(String thirdType, ServiceCallback callback){
        // Asks for account info for one third-party type, and the type string is the only
        // parameter.
        RequestParams request = new RequestParams("frame.account.thirdInfo");
        request.params.put("thirdType",thirdType).build();
        sendService(request,callback);
    }
}
