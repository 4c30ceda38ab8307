/*
 * Holds one call from the web page as a plain mutable record: the method name, its JSON parameters
 * and the JsCallback that carries the reply back to the page.
 */
package cn.lanvelio.doctor.assistant.web;

import cn.lanvelio.doctor.assistant.web.jsbridge.JsCallback;

import org.json.JSONObject;

public class JsRequest {
    /**
     * Parameters and callback are stored exactly as passed, and any of them may be null.
     */
    private JSONObject params;
    private JsCallback callback;
    private String method;

    public JsRequest(JSONObject params, JsCallback callback, String method) {
        this.params = params;
        this.callback = callback;
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
