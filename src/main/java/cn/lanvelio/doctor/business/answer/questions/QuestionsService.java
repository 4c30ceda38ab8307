/*
 * Builds the request parameters for the quiz endpoints and sends them through sendService, which
 * delivers the reply to the given callback. Each method names its endpoint in RequestParams and
 * adds its fields in a chained put before build.
 */
package cn.lanvelio.doctor.business.answer.questions;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONArray;

/**
 * 答题
 */
public class QuestionsService extends RequestManager {

    /**
     * 获取活动信息
     *
     * @param flag       q_crazy:疯狂赛 q_divide：分区赛
     * @param activityId 活动id
     */
    public void getActivityInfo(String flag, long activityId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.answerActivity.info");
        params.params.put("type", (Object) flag).put("activityId", activityId).build();
        sendService(params, callback);
    }

    /**
     * 提交答案
     *
     * @param answerTime 答题用了多长时间,单位秒
     */
    void submitAnswer(long activityId, String randNum, int answerTime, String type, boolean
            result, JSONArray answerList, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.answerActivity.submit");
        // The pass flag is sent as a number, inverted: true becomes status 0 and false becomes 1.
        params.params.put("activityId", activityId).put("randNum", (Object) randNum).put("answerTime",
                answerTime).put("type", (Object) type).put("status", result ? 0 : 1).put("answerList",
                answerList).build();
        sendService(params, callback);
    }

    /**
     * 回答错误使用复活
     */
    void changeHealthPoint(long activityId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.daily.changeHealthPoint");
        // type is sent as the fixed value 2 on every call.
        params.params.put("type", 2).put("activityId", activityId).build();
        sendService(params, callback);
    }
}
