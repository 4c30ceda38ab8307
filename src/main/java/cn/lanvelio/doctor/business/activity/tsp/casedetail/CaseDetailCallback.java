/*
 * Turns the raw service callback into a typed ListCallback for the case detail request. loadDetail
 * hands this object to a new TspCaseService. onSuccess then parses the "data" object with fastjson
 * into a VoteCaseDetail and passes it to onData. onFailed passes the error text to onMessage. Both
 * act only when the stored request code is 8455; any other code is ignored.
 */
package cn.lanvelio.doctor.business.activity.tsp.casedetail;

import cn.lanvelio.doctor.business.activity.tsp.TspCaseService;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteCaseDetail;
import cn.lanvelio.doctor.framework.ui.base.ListCallback;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailCallback<T> implements ServiceCallback {
    private int requestCode;
    private ListCallback<T> callback;

    public CaseDetailCallback(int requestCode, ListCallback<T> callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void loadDetail(CaseDetailParams params) {
        TspCaseService caseService = new TspCaseService();
        caseService.requestCaseCommDetail(params, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (requestCode) {
            case 8455:
                try {
                    // A missing or non-object "data" field throws JSONException, which is only
                    // logged, so the listener then receives neither onData nor onMessage.
                    VoteCaseDetail bean = JSON.parseObject(jsonObject.getJSONObject("data").toString(), VoteCaseDetail.class);
                    if (bean != null) {
                        // Unchecked cast: the caller must create this with T matching
                        // VoteCaseDetail.
                        callback.onData(requestCode, (T) bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        switch (requestCode) {
            case 8455:
                callback.onMessage(requestCode, errMsg);
                break;
        }
    }
}
