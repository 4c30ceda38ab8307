/*
 * Builds and sends the three daily question-and-answer requests. Each one names a service method
 * in RequestParams, fills its params, calls build() after the last put, and then hands the request
 * and callback to the inherited sendService.
 */
package cn.lanvelio.doctor.business.activity.problem;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 日间问答服务
 */
public class ProblemApi extends RequestManager {

    /**
     * 获取日间问答信息
     */
    public void getInfo(ServiceCallback callback, long... values) {
        RequestParams params = new RequestParams("doctor.daily.getInfo");
        String key = null;
        // Values are keyed by position: the first becomes activityId and the second qId. With no
        // values the request goes out with no parameters.
        for (int i = 0; i < values.length; i++) {
            switch (i) {
                case 0:
                    key = "activityId"; //日间问答id
                    break;
                case 1:
                    key = "qId"; //问题id
                    break;
            }
            // The key is not reset between iterations, so a third or later value is put under the
            // key qId again.
            params.params.put(key, values[i]);
        }
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 提交答案
     */
    public void submitAnswer(ServiceCallback callback, long activityId, long qId, String answer) {
        RequestParams params = new RequestParams("doctor.daily.answer");
        params.params.put("activityId", activityId);
        params.params.put("qId", qId);
        params.params.put("answer", (Object) answer);
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 改变健康值
     */
    public void changeHealthPoint(ServiceCallback callback, int type, long activityId) {
        RequestParams params = new RequestParams("doctor.daily.changeHealthPoint");
        params.params.put("type", type);
        params.params.put("activityId", activityId);
        params.params.build();
        sendService(params, callback);
    }
}
