/*
 * Callbacks for one server request. onSuccess may throw JSONException, so parsing errors propagate
 * to whoever invokes it.
 */
package cn.lanvelio.doctor.framework.ui.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of one server request, delivered on the requesting thread by ResponseHandler.
 */
public interface ServiceCallback {

    void onStart();

    void onSuccess(JSONObject response) throws JSONException;

    void onFailed(int code, String msg);
}
