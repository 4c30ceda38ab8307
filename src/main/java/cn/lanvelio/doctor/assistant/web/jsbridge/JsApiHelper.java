/*
 * Serves the default bridge namespace: JsCallDispatcher picks up its public static methods that
 * take WebView, JSONObject and JsCallback. respond reports a result to the page through the
 * callback and only prints a JsCallbackException.
 */
package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * js Api
 */
public class JsApiHelper implements JsApi {

    public static void handle(WebView webView, final JSONObject params, final JsCallback callback) {
    }

    private static void respondSuccess(JsCallback callback, JSONObject data) {
        respond(callback, true, null, data);
    }

    public static void respond(JsCallback callback, boolean success, String msg, JSONObject data) {
        try {
            callback.complete(success, msg, data);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }
}
