/*
 * Requests the IM user signature from the "frame.qq.getUserSign" service with no extra parameters.
 * On success, only the response's "data" object is passed to the callback. If reading that object
 * throws a JSONException, the callback gets onFailed with code -3 instead. Failures and start
 * events are forwarded unchanged.
 */
package cn.lanvelio.doctor.business.imchat.session;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取腾讯云im对应用户签名请求封装
 */
public class UserSignRequest extends RequestManager {

    public void requestUserSign(final AsyncResultCallback callback) {
        RequestParams request = new RequestParams("frame.qq.getUserSign");
        request.params.build();
        sendService(request, new ServiceCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    callback.onSuccess(result.getJSONObject("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(-3, "数据解析出错");
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                callback.onFailed(code, errorMessage);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }
}
