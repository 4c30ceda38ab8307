/*
 * Sends a reply from Java to the page for one call. complete builds a JSON object with code, msg
 * and data and runs DoctorAppJsBridge.onComplete in the WebView with the call's id. The WebView is
 * held through a SoftReference, and once it is cleared the reply is dropped with a logged error.
 */
package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import cn.lanvelio.doctor.framework.log.Logger;

/**
 * js 交互调用的参数回调类，提供 java 主动与 js 交互和 js 调用 java 之后的回调
 *
 * <p/>
 * 通过方法参数传入实际触发 js 监听的调用
 */
public class JsCallback {
    private static final String CALLBACK_FORMAT = "javascript:DoctorAppJsBridge.onComplete('%s', %s);";
    private SoftReference<WebView> viewRef;
    private String callbackId;

    public JsCallback(WebView webView, String callbackId) {
        viewRef = new SoftReference<WebView>(webView);
        this.callbackId = callbackId;
    }

    public void complete(boolean success, String msg, JSONObject data) throws JsCallbackException {
        if (viewRef.get() == null) {
            Logger.e("WebJSInvokeError", "the WebView related to the JsCallback has been recycled");
            return;
        }

        JSONObject json = new JSONObject();

        try {
            // code is 0 on success and -1 otherwise. An empty msg becomes "SUCCESS" or "ERROR",
            // and null data becomes an empty object.
            json.put("code", success ? 0 : -1);

            if (success) {
                if (TextUtils.isEmpty(msg)) {
                    msg = "SUCCESS";
                }
            } else {
                if (TextUtils.isEmpty(msg)) {
                    msg = "ERROR";
                }
            }

            json.putOpt("msg", msg);
            json.putOpt("data", data == null ? new JSONObject() : data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: id 42 with success and no message or data produces onComplete('42', ...) with
        // an object holding code 0, msg SUCCESS and empty data. A null id is printed as null.
        final String script = String.format(CALLBACK_FORMAT,
                callbackId, String.valueOf(json));

        if (viewRef != null && viewRef.get() != null) {
            // post queues loadUrl onto the WebView's UI thread instead of running it on the
            // caller's thread.
            viewRef.get().post(new Runnable() {
                @Override
                public void run() {
                    viewRef.get().loadUrl(script);
                }
            });
        }
    }

    public class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
