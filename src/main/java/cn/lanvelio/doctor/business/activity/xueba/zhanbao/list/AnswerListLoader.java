/*
 * Request callback that parses the attended-question list and hands it to an AnswerListView. load
 * forwards the activity id and time range to StudyChallengeService with a callback tagged "init".
 * onSuccess runs the base handling, then for that tag parses the "data" field into a
 * ChallengeListBean.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao.list;

import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeService;
import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListLoader extends BaseRequestCallback {

    private AnswerListView view;

    protected AnswerListLoader(String requestName, AnswerListView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        super.onSuccess(json);
        switch (requestName) {
            case "init":
                ChallengeListBean answers = JSON.parseObject(json.get("data").toString(), ChallengeListBean.class);
                // If parsing yields null, showAnswers is not called and the screen keeps whatever
                // it already shows.
                if(answers != null){
                    view.showAnswers(answers);
                }
                break;
            default:
                break;
        }
    }

    public static void load(long activityId, String startTime, String endTime, AnswerListView view) {
        StudyChallengeService.getInstance().loadAttendedQuestionnaires(activityId, startTime, endTime, new AnswerListLoader("init", view));
    }
}
