/*
 * Builds named requests for voting and hands them, with the caller's callback, to sendService from
 * RequestManager. getInstance creates a new sender on each call rather than sharing one.
 */
package cn.lanvelio.doctor.business.common.praise;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 点赞请求接口
 */
public class PraiseSender extends RequestManager{

    public static PraiseSender getInstance() {
        return new PraiseSender();
    }


    /**
     * 点赞投票，参数校验不通过时不发送请求
     */
    public void vote(PageBeanVote params, ServiceCallback callback) {
        // An invalid bean returns here before onStart, so the callback gets no call at all.
        if (!params.checkParams()) {
            return;
        }
        String method = "doctor.vote.add";
        RequestParams p = new RequestParams(method);
        p.params.put("refActivityId", (Object) params.getRefActivityId());
        p.params.put("refOpenId", (Object) params.getRefOpenId());
        p.params.put("refType", params.getRefType());
        p.params.build();
        // onStart runs before the request is sent; ctscVote skips it and sends straight away.
        callback.onStart();
        sendService(p, callback);
    }

    /**
     * @param activityId
     * @param callback
     */
    public void ctscVote(long activityId,ServiceCallback callback) {
        // No check here: activityId is sent as given under the key id.
        RequestParams p = new RequestParams("doctor.ctsc.caseVote");
        p.params.put("id",activityId).build();
        sendService(p,callback);
    }
}
