/*
 * Fetches the earnings summary through ProfitService and passes the parsed result to a
 * ValueRequestListener. load sends the request with this object as its callback. onSuccess parses
 * the response's data field into a ProfitSummary. It forwards the summary to the listener only
 * when the request name given at construction is ACTION_INIT.
 */
package cn.lanvelio.doctor.business.center.profit.main;

import cn.lanvelio.doctor.business.center.profit.ProfitService;
import cn.lanvelio.doctor.business.model.center.profit.ProfitSummary;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：我的收益接口数据处理
 */
public class ProfitLoader extends BaseRequestCallback {

    private ProfitService api;
    private ValueRequestListener callback;
    public static final String ACTION_INIT = "init";

    public ProfitLoader(String requestName, ValueRequestListener<ProfitSummary> callback) {
        super(callback);
        api = new ProfitService();
        this.requestName = requestName;
        this.callback = callback;
    }

    public void load() {
        api.getMyEarnings(this);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // A missing data key makes getString throw JSONException before any listener is called.
        ProfitSummary profit = JSON.parseObject(response.getString("data"), ProfitSummary.class);
        switch (requestName) {
            case ACTION_INIT:
                callback.onResult(profit);
                break;
            default:
                break;
        }
    }
}
