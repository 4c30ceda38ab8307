/*
 * Wraps PrizeInfoService so a page can pass its own Callback. Each static submit method creates a
 * fresh PrizeInfoRequest for the shared service to report to. The base class handles progress and
 * failure through that same callback.
 */
package cn.lanvelio.doctor.business.center.store.gift.prize.info.form;

import cn.lanvelio.doctor.business.common.areaSelector.AreaSelectedEvent;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a prize form under the "commit" name, so the page shows its progress and any failure
 * message; a success reaches {@link Callback#onSubmitted()}.
 */
public class PrizeInfoRequest extends BaseRequestCallback {

    public interface Callback extends RequestListener {
        void onSubmitted();
    }

    /**
     * One service instance is shared by every submission.
     */
    private static PrizeInfoService service = new PrizeInfoService();

    private Callback callback;

    /**
     * Private, so instances come only from the two static methods, one per request.
     */
    private PrizeInfoRequest(Callback callback) {
        super(callback);
        this.requestName = COMMIT;
        this.callback = callback;
    }

    public static void submitEntityInfo(long recordId, String receiver, String mobile, AreaSelectedEvent area,
                                        String address, Callback callback) {
        service.submitEntityInfo(recordId, receiver, mobile, area, address, new PrizeInfoRequest(callback));
    }

    public static void submitMobile(long recordId, String mobile, Callback callback) {
        service.submitMobile(recordId, mobile, new PrizeInfoRequest(callback));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handling runs first, and only then is the page told the form was accepted.
        super.onSuccess(response);
        callback.onSubmitted();
    }
}
