/*
 * Builds the referral detail and process calls as named RequestParams and sends them with the
 * given callback. The process call adds a reason only when one is given.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import android.text.TextUtils;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class TransferTreatmentService extends RequestManager {

    void requestDetail(long referralId, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.referralDetail");
        requestParams.params.put("referralId", referralId).build();
        sendService(requestParams, callback);
    }

    void requestProcess(long referralId, int type, String reason, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.studio.processReferral");
        // A null or empty reason, as sent by the receive path, leaves the "reason" key out. The
        // cast selects the put overload that takes an Object.
        if (!TextUtils.isEmpty(reason)) {
            requestParams.params.put("reason", (Object) reason);
        }
        // build runs once, after every key has been put.
        requestParams.params.put("referralId", referralId).put("type", type).build();
        sendService(requestParams, callback);
    }

}
