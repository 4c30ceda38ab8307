/*
 * Builds requests for the lottery services. Each method names a service, adds the activity id
 * under "activityId", and sends the request with the given callback through the inherited
 * sendService. The home page and draw calls feed GameDataHandler, and the winning-record call
 * feeds WinnersDataHandler.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

class LotteryApi extends RequestManager {

    void requestHomePage(long activity, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.lottery.homePage");
        params.params.put("activityId", Long.valueOf(activity)).build();
        sendService(params, callback);
    }

    void requestDraw(long activity, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.lottery.draw");
        params.params.put("activityId", Long.valueOf(activity)).build();
        sendService(params, callback);
    }

    public void requestWinningRecords(long activityId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.lottery.winningRecordList");
        params.params.put("activityId", Long.valueOf(activityId)).build();
        sendService(params, callback);
    }
}
