/*
 * Adapts the framework ServiceCallback used by AdService to AdManager's one-method callback.
 * execute sends the ad request with this object as listener, and the outcome is reduced to a call
 * of onAdDataReceived: with the reply's data string, or with null when that field is missing or
 * the request failed.
 */
package cn.lanvelio.doctor.assistant.start.ad;

import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest implements ServiceCallback {

    private AdManager.AdDataCallback callback;

    public AdRequest(AdManager.AdDataCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        new AdService().requestAd(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject response) {
        if (callback != null) {
            try {
                callback.onAdDataReceived(response.getString("data"));
            } catch (JSONException e) {
                callback.onAdDataReceived(null);
            }

        }
    }

    @Override
    public void onFailed(int errors, String errorString) {
        callback.onAdDataReceived(null);
    }

}
