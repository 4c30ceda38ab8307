/*
 * Requests an activity's winning records and passes the parsed "data" array to a WinnersView. It
 * follows the same pattern as GameDataHandler: the tag chosen in loadWinners selects the branch in
 * onSuccess.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import com.alibaba.fastjson.JSON;

import java.util.List;

import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖记录
 */
class WinnersDataHandler extends BaseRequestCallback {

    static LotteryApi api = new LotteryApi();
    WinnersView view;

    public WinnersDataHandler(String tag, WinnersView view) {
        super(view);
        requestName = tag;
        this.view = view;
    }

    static void loadWinners(long gameId, WinnersView winnersView) {
        api.requestWinningRecords(gameId, new WinnersDataHandler("init", winnersView));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        switch (requestName) {
            case "init":
                // Parsed as a raw List, so element types are whatever fastjson produces, and
                // showWinners uses only each element's string form.
                List list = JSON.parseObject(response.getString("data"), List.class);
                view.showWinners(list);
                break;
        }
    }
}
