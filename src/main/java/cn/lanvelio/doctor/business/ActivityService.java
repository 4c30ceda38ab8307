/*
 * Builds and sends activity requests. Each method creates a RequestParams for a named service
 * method, puts its fields, calls build() and passes the result with the caller's callback to the
 * inherited sendService. reportActivityDot and reportActivityDotWithRemarks use the same service
 * name, doctor.activity.dot, and differ only in the remarks field.
 */
package cn.lanvelio.doctor.business;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSONObject;

/**
 * 活动类接口 <br/>
 *
 */
public class ActivityService extends RequestManager {

    /**
     * Creates a fresh instance on each call rather than returning a shared one.
     */
    public static ActivityService newInstance() {
        return new ActivityService();
    }

    /**
     * The extendArgs object always carries answerAct set to 1, and callers cannot change that
     * value.
     */
    public void requestActivityStatus(Long activityId, ServiceCallback serviceCallback) {
        RequestParams requestParams = new RequestParams("doctor.activity.status");
        JSONObject extendArgs = new JSONObject();
        extendArgs.put("answerAct",1);
        // build() runs after the last put and before sendService, in the same order as the other
        // methods here.
        requestParams.params.put("activityId",activityId).put("extendArgs",extendArgs).build();
        sendService(requestParams, serviceCallback);
    }

    /** 答题活动分红
     */
    public void requestAnswerDivide(int type, long activityId, ServiceCallback serviceCallback) {
        RequestParams requestParams = new RequestParams("doctor.answerActivity.divide");
        requestParams.params.put("activityId",activityId).put("type",type).build();
        sendService(requestParams, serviceCallback);
    }

    /**
     * 上报活动打点
     */
    public void reportActivityDot(long activityId, String type, ServiceCallback serviceCallback) {
        RequestParams requestParams = new RequestParams("doctor.activity.dot");
        requestParams.params.put("activityId",activityId).put("type",(Object) type).build();
        sendService(requestParams,serviceCallback);
    }
    /**
     * 上报活动打点(带备注)
     */
    public void reportActivityDotWithRemarks(long activityId, String type,String remarks, ServiceCallback serviceCallback) {
        RequestParams requestParams = new RequestParams("doctor.activity.dot");
        requestParams.params.put("activityId",activityId).put("type",(Object) type)
                .put("remarks",(Object) remarks).build();
        sendService(requestParams,serviceCallback);
    }

}
