/*
 * Asks the server for a live count by open id and passes the integer from the response's "data"
 * field to a LiveNumCallback. fetchLiveNum sends the request with this object as its callback, so
 * the result returns to onSuccess.
 */
package cn.lanvelio.doctor.business.study.live.livenum;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNumRequest extends BaseRequestCallback {
    LiveNumCallback callback;

    public LiveNumRequest(String name, LiveNumCallback callback) {
        super(callback);
        this.requestName = name;
        this.callback = callback;
    }

    public void fetchLiveNum(String openId) {
        new LiveNumSender().sendLiveNum(openId, this);
    }


    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        // Only a request named "liveNum" passes a count on. Any other name gets just the base
        // handling.
        switch (requestName) {
            case "liveNum": {
                // getInt throws JSONException if "data" is missing or not a number, and the
                // callback is then not reached.
                int num = json.getInt("data");
                callback.onLiveNum(num);
                break;
            }
        }
    }
}
