/*
 * Sends earnings-record requests and hands each parsed result back to a StageCallback, choosing
 * the callback method by the request name stored just before the call. The three load methods send
 * the same request and differ only in the name they record. Because requestName is a single field,
 * a second load started before the first answers changes how the first response is routed.
 * onSuccess parses the response's "data" into ProfitData and, for init and refresh, copies the
 * response's "sysTime" onto it.
 */
package cn.lanvelio.doctor.business.center.profit.query;

import cn.lanvelio.doctor.business.center.profit.ProfitService;
import cn.lanvelio.doctor.business.center.profit.search.ProfitSearchParams;
import cn.lanvelio.doctor.business.model.center.profit.ProfitData;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细的EarningsPresnter
 */

public class ProfitDetailLoader extends BaseRequestCallback {

    /**
     * One service instance is shared by all three load methods.
     */
    private ProfitService profitRequest = new ProfitService();
    StageCallback callback;

    ProfitDetailLoader(StageCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void loadInitial(String requestName, ProfitSearchParams params) {
        this.requestName = requestName;
        profitRequest.getEarningsRecords(params,this);
    }

    public void loadRefresh(String requestName,ProfitSearchParams params){
        this.requestName = requestName;
        profitRequest.getEarningsRecords(params,this);
    }

    public void loadMore(String requestName,ProfitSearchParams params){
        this.requestName = requestName;
        profitRequest.getEarningsRecords(params,this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        ProfitData data = JSON.parseObject(response.getString("data"),ProfitData.class);
        // Routes "init" to callback.onError, "refresh" to onSuccess and "loadMore" to onStart. Any
        // other name is parsed but not delivered.
        switch (requestName){
            case "init":
                data.sysTime = response.getLong("sysTime");
                callback.onError(data);
                break;
            case "refresh":
                data.sysTime = response.getLong("sysTime");
                callback.onSuccess(data);
                break;
            // No sysTime is copied here; the appended page is shown with the sysTime set by the
            // last init or refresh.
            case "loadMore":
                callback.onStart(data);
                break;

        }
    }
}
