/*
 * Loads earnings-summary pages for CumulativeProfitFragment. Each load method stores a request
 * name in the inherited requestName and calls getEarningsSummary with itself as the callback.
 * onSuccess parses "data" into a ProfitDetailPage and routes it by that name: "init" goes to
 * view.onError, "refresh" to view.onSuccess and "loadMore" to view.onStart. Only one name is
 * stored. If a response arrives after a newer load has started, it is routed by the newer name.
 */
package cn.lanvelio.doctor.business.center.profit.cumulative;

import cn.lanvelio.doctor.business.center.profit.ProfitService;
import cn.lanvelio.doctor.business.model.center.profit.ProfitDetailPage;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class CumulativePresenter extends BaseRequestCallback {

    private ProfitService service;
    StageCallback view;

    CumulativePresenter(StageCallback view) {
        super(view);
        service = new ProfitService();
        this.view = view;
    }

    /**
     * Issues the same first-page request as loadRefresh. Only the stored name differs, and that
     * name decides which view method renders the result.
     */
    public void loadInit(String reqName) {
        this.requestName = reqName;
        service.getEarningsSummary(1,this);
    }

    public void loadRefresh(String reqName) {
        this.requestName = reqName;
        service.getEarningsSummary(1,this);
    }

    /**
     * nextPage is the page number sent as-is. The fragment passes its last pageNum plus 1.
     */
    public void loadPage(String reqName, int nextPage) {
        this.requestName = reqName;
        service.getEarningsSummary(nextPage,this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        ProfitDetailPage profitDetailPage = JSON.parseObject(jsonObject.getString("data"), ProfitDetailPage.class);
        switch (requestName) {
            case "init":
                // sysTime is copied from the response only for "init" and "refresh". "loadMore"
                // pages keep the default value.
                profitDetailPage.sysTime = jsonObject.getLong("sysTime");
                // The fragment's onError renders this page as the initial list. It does not handle
                // a failure.
                view.onError(profitDetailPage);
                break;
            case "refresh":
                profitDetailPage.sysTime = jsonObject.getLong("sysTime");
                view.onSuccess(profitDetailPage);
                break;
            case "loadMore":
                // The fragment's onStart appends this page to the list rather than replacing it.
                view.onStart(profitDetailPage);
                break;
            default:
                break;
        }
    }
}
