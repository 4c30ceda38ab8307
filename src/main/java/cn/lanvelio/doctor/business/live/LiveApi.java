/*
 * Builds and sends the live-broadcast requests for the doctor client. Each method creates a
 * RequestParams for one named service method and fills its signed params with that call's fields.
 * It then appends the auth params after them and hands the result, with the caller's callback, to
 * the inherited sendService. The three cursor-paged lookups take nextId and leave it out when it
 * is -1, so the first page is requested without a cursor. The live list is paged instead by page
 * number and size from a BasePageBean.
 */
package cn.lanvelio.doctor.business.live;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class LiveApi extends RequestManager {
    /**
     * Returns a new instance on every call, so no state is kept between requests.
     */
    public static LiveApi create() {
        return new LiveApi();
    }

    public void fetchLiveList(BasePageBean theBasePageBean, int flag, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.live.list");
        // Paging is driven by the bean as given; nothing here changes pageNum or pageSize.
        params.params.addParam("pageSize", theBasePageBean.getPageSize())
                .addParam("pageNum", theBasePageBean.getPageNum())
                .addParam("flag", flag)
                .addAuthParams();
        sendService(params, serviceCallback);
    }

    public void deleteLive(long applyId, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.live.delete");
        params.params.addParam("applyId", applyId).addAuthParams();
        sendService(params, serviceCallback);
    }

    public void applyLive(ApplyLiveRequest bean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.live.apply");
        params.params.addParam("type", bean.liveType)
                .addParam("name", bean.name)
                .addParam("startTime", bean.startTime)
                .addParam("liveCode", bean.code)
                .addParam("subType", bean.subType)
                .addAuthParams();
        sendService(params, callback);
    }

    public void fetchLookback(String courseOpenId, ServiceCallback serviceCallback) {
        RequestParams params = new RequestParams("doctor.live.lookback");
        params.params.addParam("courseOpenId", courseOpenId).addAuthParams();
        sendService(params, serviceCallback);
    }

    public void fetchGroupMessages(String groupId, long nextId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.live.msgList");
        RequestParams.SignedParams signedParams = params.params;
        signedParams.addParam("groupId", groupId);
        signedParams.addParam("sort", 0);
        // A nextId of -1 marks the first page and sends no cursor; any other value, including 0,
        // is passed on as the cursor.
        if (nextId != -1) {
            signedParams.addParam("nextId", nextId);
        }
        // Message pages are fixed at 10 items here, while the two yige lookups below use 20.
        signedParams.addParam("pageSize", 10);
        signedParams.addAuthParams();
        sendService(params, callback);
    }

    public void fetchYigeLiveList(long nextId, int type, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.yigelive.list");
        RequestParams.SignedParams signedParams = params.params;
        signedParams.addParam("pageSize", 20);
        signedParams.addParam("type", type);
        if (nextId != -1) {
            signedParams.addParam("nextId", nextId);
        }
        signedParams.addAuthParams();
        sendService(params, callback);
    }

    public void fetchYigeLiveDetail(long nextId, String courseOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.yigelive.detail");
        RequestParams.SignedParams signedParams = params.params;
        signedParams.addParam("pageSize", 20);
        signedParams.addParam("courseOpenId", courseOpenId);
        if (nextId != -1) {
            signedParams.addParam("nextId", nextId);
        }
        signedParams.addAuthParams();
        sendService(params, callback);
    }
}
