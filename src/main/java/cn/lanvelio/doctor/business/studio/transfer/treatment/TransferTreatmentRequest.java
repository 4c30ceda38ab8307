/*
 * Adapts network callbacks for the referral screens. Each request carries a name, "init" or
 * "commit", and onSuccess uses it to pick the callback. A detail load reports a parsed
 * ReferralDetail to a TransferTreatmentView, and a commit reports to any TransferCommitCallback.
 * One static TransferTreatmentService sends every request.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.studio.ReferralDetail;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class TransferTreatmentRequest extends BaseRequestCallback {

    static TransferTreatmentService service = new TransferTreatmentService();

    RequestListener callback;

    TransferTreatmentRequest(@NonNull String requestName, @NonNull RequestListener callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    static void loadDetail(long referralId, TransferTreatmentView callback) {
        service.requestDetail(referralId, new TransferTreatmentRequest("init", callback));
    }

    /**
     * reason may be null; the service leaves it out when it is empty.
     */
    static void commit(long referralId, int type, String reason, TransferCommitCallback callback) {
        // The "commit" name sends success to onCommitSuccess. Any TransferCommitCallback can receive it,
        // so no detail load is needed.
        service.requestProcess(referralId, type, reason, new TransferTreatmentRequest("commit", callback));
    }


    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base class handles the response before either callback runs.
        super.onSuccess(response);
        switch (requestName) {
            // The reply's "data" field is parsed by fastjson into a ReferralDetail.
            case "init":
                ((TransferTreatmentView) callback).onDetailLoaded(JSON.parseObject(response.getString("data"), ReferralDetail.class));
                break;
            // This cast matches the type commit accepts, so it holds for both screens that commit.
            case "commit":
                ((TransferCommitCallback) callback).onCommitSuccess();
                break;
        }
    }
}
