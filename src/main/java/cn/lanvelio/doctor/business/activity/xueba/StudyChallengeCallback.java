/*
 * Turns the server reply for challenge info into a StudyChallengeBean and hands it to a
 * StudyChallengeView. Each static method builds a fresh callback tagged "init" or "refresh" and
 * sends it through StudyChallengeService, and onSuccess uses that tag to choose how to read the
 * response.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyChallengeCallback extends BaseRequestCallback {
    private StudyChallengeView listener;

    protected StudyChallengeCallback(String requestName, StudyChallengeView listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "init":
            case "refresh":
                // Both tags parse the response's "data" value as JSON text with fastjson. Other
                // request names are ignored, and a null bean is not shown.
                StudyChallengeBean bean = JSON.parseObject(response.get("data").toString(), StudyChallengeBean.class);
                if (bean != null) {
                    listener.showChallenge(bean);
                }
                break;
        }
    }

    public static void loadChallenge(Long activityId, StudyChallengeView listener) {
        StudyChallengeCallback callback = new StudyChallengeCallback("init", listener);
        StudyChallengeService.getInstance().loadQuestionnaireInfo(activityId, callback);
    }

    /**
     * 下拉刷新
     */
    public static void refreshChallenge(Long activityId, StudyChallengeView listener) {
        StudyChallengeCallback callback = new StudyChallengeCallback("refresh", listener);
        StudyChallengeService.getInstance().loadQuestionnaireInfo(activityId, callback);
    }
}
