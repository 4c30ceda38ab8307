/*
 * Sends the answer-activity requests and routes each reply by the tag the callback was created
 * with. Each static helper builds a new callback holding a tag and an AnswerMainView, then hands
 * it to a service. On success, onSuccess parses the "data" field into the bean type that tag
 * expects and passes it to the view: "init" and "refresh" lead to showMain, and "commit" leads to
 * handleAction. The "dot" callbacks carry no view and fall to the default case, so nothing beyond
 * the base handling runs for them.
 */
package cn.lanvelio.doctor.business.answer;

import cn.lanvelio.doctor.business.ActivityService;
import cn.lanvelio.doctor.business.answer.questions.QuestionsService;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题会话层
 */
public class AnswerCallback extends BaseRequestCallback {
    private AnswerMainView listener;

    /**
     * The tag is stored as requestName, which onSuccess switches on. The listener is also passed
     * to the base class.
     */
    protected AnswerCallback(String tag, AnswerMainView listener) {
        super(listener);
        this.requestName = tag;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        super.onSuccess(object);
        switch (requestName) {
            case "init":
            case "refresh":
                AnswerMainBean main = JSON.parseObject(object.getString("data"), AnswerMainBean.class);
                // A parse that yields null skips the view call instead of passing null on.
                if (main != null) {
                    listener.showMain(main);
                }
                break;
            case "commit":
                AnswerQuestionBean answer = JSON.parseObject(object.getString("data"), AnswerQuestionBean.class);
                if (answer != null) {
                    listener.handleAction(answer);
                }
                break;
            default:
                break;
        }
    }

    public static void loadAnswer(Long activityId, AnswerMainView listener) {
        AnswerCallback callback = new AnswerCallback("init", listener);
        ActivityService.newInstance().requestActivityStatus(activityId, callback);
    }

    public static void refreshAnswer(Long activityId, AnswerMainView listener) {
        AnswerCallback callback = new AnswerCallback("refresh", listener);
        ActivityService.newInstance().requestActivityStatus(activityId, callback);
    }

    public static void sendDot(Long activityId, String action) {
        AnswerCallback callback = new AnswerCallback("dot", null);
        ActivityService.newInstance().reportActivityDot(activityId, action, callback);
    }

    /**
     * Requests activity info for the given type through QuestionsService; the reply reaches
     * handleAction through the "commit" tag.
     */
    public static void commitAnswer(String type, long activityId, AnswerMainView view) {
        AnswerCallback callback = new AnswerCallback("commit", view);
        new QuestionsService().getActivityInfo(type, activityId, callback);
    }

    public static void sendDotWithRemarks(Long activityId, String action, String remark) {
        AnswerCallback callback = new AnswerCallback("dot", null);
        ActivityService.newInstance().reportActivityDotWithRemarks(activityId, action, remark, callback);
    }
}
