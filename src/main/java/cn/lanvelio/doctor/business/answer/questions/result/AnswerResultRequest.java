/*
 * Sends the answer-divide request and hands the parsed reply to a ResultView. Both static entry
 * points call ActivityService.requestAnswerDivide with a new instance of this callback, tagged
 * "init" or "commit". onSuccess first runs the base handling. It then parses the response's "data"
 * string into an AnswerResultBean with fastjson and passes it to the listener only when parsing
 * gives a non-null bean. Both tags share one branch, so the listener receives the same onResult
 * call for either stage.
 */
package cn.lanvelio.doctor.business.answer.questions.result;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.ActivityService;
import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

/**
 * @description 答题领取奖励
 */
public class AnswerResultRequest extends BaseRequestCallback{
    /**
     * Kept as a ResultView, not only passed to the base class, so that onSuccess can call onResult
     * on it.
     */
    private ResultView listener;

    /**
     * The name picks the branch in onSuccess; only "init" and "commit" lead to a listener
     * callback, and any other name is ignored.
     */
    protected AnswerResultRequest(String name, ResultView listener) {
        super(listener);
        this.requestName = name;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "init":
            case "commit":
                AnswerResultBean bean = JSON.parseObject(response.getString("data"), AnswerResultBean.class);
                if (bean != null) {
                    listener.onResult(bean);
                }
                break;
        }
    }

    /**
     * @description 初始化答题结果
     */
    public static void requestInit(int type, Long activityId, ResultView listener) {
        ActivityService.newInstance().requestAnswerDivide(type, activityId, new AnswerResultRequest("init", listener));
    }

    /**
     * @description 提交答题结果领取 0 未中奖 1 中奖
     */
    public static void requestCommit(int result, Long activityId, ResultView listener) {
        // The result goes in the same first argument that requestInit uses for its type: 1 when
        // the user won, 0 when not.
        ActivityService.newInstance().requestAnswerDivide(result, activityId, new AnswerResultRequest("commit", listener));
    }
}
