/*
 * Starts score history requests and hands each parsed LvDouBean to a ScoreView. A shared static
 * ScoreService sends the requests. Each callback carries a requestName of "init", "refresh" or
 * "loadMore", which picks the view method that receives the reply.
 */
package cn.lanvelio.doctor.business.center.store.score;

import cn.lanvelio.doctor.business.model.store.LvDouBean;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

class ScoreCallback extends BaseRequestCallback {
    static ScoreService s = new ScoreService();
    ScoreView view;

    ScoreCallback(String requestName, ScoreView listener) {
        super(listener);
        this.requestName = requestName;
        this.view = listener;
    }

    static void loadInitial(ScoreView listener) {
        ScoreCallback c = new ScoreCallback("init", listener);
        // -1 tells ScoreService to omit nextId, so the first page is fetched; init and refresh
        // send the same request and differ only in where the reply goes.
        s.requestPage(-1, c);
    }

    static void loadRefresh(ScoreView listener) {
        ScoreCallback c = new ScoreCallback("refresh", listener);
        s.requestPage(-1, c);
    }

    /**
     * nextId is the serId of the last entry already shown, used as the cursor for the next page.
     */
    static void loadMore(long nextId, ScoreView listener) {
        ScoreCallback c = new ScoreCallback("loadMore", listener);
        s.requestPage(nextId, c);
    }


    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        super.onSuccess(result);
        LvDouBean lvDou = JSON.parseObject(result.getString("data"), LvDouBean.class);
        switch (requestName) {
            case "init":
                view.showInitial(lvDou);
                break;
            case "refresh":
                view.showRefreshed(lvDou);
                break;
            case "loadMore":
                view.appendPage(lvDou);
                break;
            // Unknown names are ignored and the parsed data is dropped.
            default:
                break;
        }
    }

}
