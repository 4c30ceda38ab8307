/*
 * Fetches a case's detail through CaseDetailRequest, parses the response's "data" field into a
 * CaseDetail and passes it to the CaseDetailView. A response is handled only when requestName is
 * "init" and requestId is 12568.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.detail;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailLoader extends BaseRequestCallback {

    private int requestId;

    CaseDetailView detailView;

    public CaseDetailLoader(int requestIdIn, String requestNameIn, CaseDetailView listener) {
        super(listener);
        requestId = requestIdIn;
        requestName = requestNameIn;
        detailView = listener;
    }

    /**
     * Each call sends a new request with this loader as its callback, so repeated loads each
     * deliver their own result.
     */
    public void load(long caseId) {
        new CaseDetailRequest().requestCaseDetail(caseId, this);
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        if (!TextUtils.isEmpty(requestName) && "init".equals(requestName)) {
            switch (requestId) {
                case 12568:
                    // A parse failure is printed and swallowed, so the view is not updated and
                    // keeps its previous content.
                    try {
                        CaseDetail caseDetail = JSON.parseObject(json.getString("data"), CaseDetail.class);
                        detailView.showCaseDetail(caseDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
