/*
 * Requests earnings records for a date range through ProfitService and routes the parsed
 * ProfitData back to a StageCallback. loadInit, refresh and loadMore differ only in the request
 * name they store before the shared call. onSuccess reads that name to choose which callback to
 * use. Because requestName is a single field, each reply is dispatched by whichever name was set
 * last.
 */
package cn.lanvelio.doctor.business.center.profit.search;

import cn.lanvelio.doctor.business.center.profit.ProfitService;
import cn.lanvelio.doctor.business.model.center.profit.ProfitData;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitDetailLoader extends BaseRequestCallback {

    private ProfitService api;
    StageCallback view;

    ProfitDetailLoader(StageCallback view) {
        super(view);
        api = new ProfitService();
        this.view = view;
    }

    public void loadInit(String requestName, ProfitSearchParams params) {
        // The name must be set before the call, because onSuccess reads it when the response comes
        // back.
        this.requestName = requestName;
        api.getEarningsRecordsByDate(params, this);
    }

    public void refresh(String requestName, ProfitSearchParams params) {
        this.requestName = requestName;
        api.getEarningsRecordsByDate(params, this);
    }

    public void loadMore(String requestName, ProfitSearchParams params) {
        this.requestName = requestName;
        api.getEarningsRecordsByDate(params, this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // Parsing runs before the switch, so a reply for an unknown name is still parsed and then
        // dropped.
        ProfitData store = JSON.parseObject(response.getString("data"), ProfitData.class);
        // "init" and "refresh" attach the response's sysTime for month labels. "loadMore" leaves
        // it unset, so appended pages reuse the earlier reference time. "init" goes to onError,
        // "refresh" to onSuccess and "loadMore" to onStart.
        switch (requestName) {
            case "init":
                store.sysTime = response.getLong("sysTime");
                view.onError(store);
                break;
            case "refresh":
                store.sysTime = response.getLong("sysTime");
                view.onSuccess(store);
                break;
            case "loadMore":
                view.onStart(store);
                break;
            default:
                break;
        }
    }
}
