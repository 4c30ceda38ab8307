/*
 * Adapts a request callback to PayCommitCallback. commit sends the redemption-limit query for a
 * gcode, and on success, after the base handling, the request name "commit" routes the reply to
 * onCommit.
 */
package cn.lanvelio.doctor.business.yigepay;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

public class PayCommitRequest extends BaseRequestCallback {
    private PayCommitCallback listener;

    public PayCommitRequest(String requestName, PayCommitCallback requestListener) {
        super(requestListener);
        this.requestName = requestName;
        this.listener = requestListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        // Only the name "commit" triggers onCommit; any other name ends after the base handling.
        switch (this.requestName) {
            case "commit":
                listener.onCommit();
                break;
        }
    }

    public static void commit(String gcode,PayCommitCallback listener) {
        new OrderService().queryRedemptionLimit(gcode, new PayCommitRequest(
                "commit", listener));
    }

}
