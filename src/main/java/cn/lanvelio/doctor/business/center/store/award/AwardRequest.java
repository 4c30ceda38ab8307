/*
 * Sends prize-record page requests and passes each parsed response to the matching AwardListView
 * callback. Each static method creates a fresh callback carrying a tag, and onSuccess uses that
 * tag to pick init, refresh, loadMore or reload delivery.
 */
package cn.lanvelio.doctor.business.center.store.award;

import cn.lanvelio.doctor.business.model.store.PrizeRecordPageBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已领奖 未领取
 */
class AwardRequest extends BaseRequestCallback {

    AwardListView view; //监听消费者

    /**
     * The tag goes into requestName from the base callback, which onSuccess switches on; the
     * listener is kept both in the base class and in view.
     */
    AwardRequest(String tag,AwardListView listener){
        super(listener);
        this.requestName = tag;
        view = listener;
    }

    /**
     * One LotteryApi instance is shared by every request.
     */
    static LotteryApi api = new LotteryApi();

    // 点击进入
    static void requestInit(long gameId,AwardListView listener){
        // Init, refresh and reload all ask for page 1; only loadMore takes a page number.
        api.requestRecordList(gameId,1,new AwardRequest("init",listener));
    }

    //请求 下拉刷新
    static void requestRefresh(long gameId,AwardListView listener){
        // 获取第一页
        api.requestRecordList(gameId,1,new AwardRequest("refresh",listener));
    }

    //请求 上拉加载
    static void requestLoadMore(long gameId,int pageNum,AwardListView listener){
        // 获取下一页
        api.requestRecordList(gameId,pageNum,new AwardRequest("loadMore",listener));
    }

    //重新请求
    static void requestReload(long gameId,AwardListView listener){
        // 重新获取第一页
        api.requestRecordList(gameId,1,new AwardRequest("reload",listener));
    }

    @Override
    public void onSuccess(JSONObject content) throws JSONException {
        // Base handling runs before the data field is parsed and passed on.
        super.onSuccess(content);

        // Each branch parses the data field as a PrizeRecordPageBean; a response with an unknown
        // tag is dropped.
        switch (requestName) {
            case "init":
                view.onInitData(JSON.parseObject(content.getString("data"),PrizeRecordPageBean.class));
                break;
            case "refresh":
                view.onRefreshData(JSON.parseObject(content.getString("data"),PrizeRecordPageBean.class));
                break;
            case "loadMore":
                view.onLoadMoreData(JSON.parseObject(content.getString("data"),PrizeRecordPageBean.class));
                break;
            case "reload":
                view.onReloadData(JSON.parseObject(content.getString("data"),PrizeRecordPageBean.class));
                break;
            default :
                break;
        }
    }

}
