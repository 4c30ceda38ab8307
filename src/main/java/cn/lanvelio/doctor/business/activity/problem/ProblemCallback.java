/*
 * Starts the daily question requests and turns their responses into EventBus events. Each request
 * method stores a page flag and then calls ProblemApi with this object as the callback. onStart,
 * onSuccess and onFailed read that flag to choose the event class and stamp it on the event, so
 * one instance carries only the flag of its latest request. Results are posted with ret 0, the
 * start notice with ret 4 and failures with the server code.
 */
package cn.lanvelio.doctor.business.activity.problem;

import android.support.annotation.Nullable;

import cn.lanvelio.doctor.business.model.quiz.ChangeResult;
import cn.lanvelio.doctor.business.model.quiz.QuizResult;
import cn.lanvelio.doctor.business.model.quiz.QuizState;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日间问答请求回调，结果通过event派发
 */
public class ProblemCallback implements ServiceCallback {

    /**
     * Every request method sets this before the request is sent, so the callbacks of that request
     * see the matching flag.
     */
    private int pageFlag;

    public void requestInfo(int pageFlag, long... values){
        this.pageFlag = pageFlag;
        new ProblemApi().getInfo(this, values);
    }

    public void requestAnswer(int pageFlag, long activityId, long qId, String answer){
        this.pageFlag = pageFlag;
        new ProblemApi().submitAnswer(this, activityId, qId, answer);
    }

    public void requestChangeHealthPoint(int pageFlag, int type, long activityId){
        this.pageFlag = pageFlag;
        new ProblemApi().changeHealthPoint(this, type, activityId);
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // Flags 12289 and 12292 both parse the data object as QuizState. For example, flag
            // 12290 parses a QuizResult and posts a ProblemAnswerResultEvent with ret 0.
            switch (pageFlag) {
                case 12289:
                case 12292: {
                    QuizState result = JSON.parseObject(data.getJSONObject("data").toString(), QuizState.class);
                    ProblemResultEvent event = new ProblemResultEvent();
                    event.result = result;
                    postResult(event, 0);
                    break;
                }
                case 12290: {
                    QuizResult result = JSON.parseObject(data.getJSONObject("data").toString(), QuizResult.class);
                    result.msg = result.getMsg();
                    ProblemAnswerResultEvent event = new ProblemAnswerResultEvent();
                    event.answer = result;
                    postResult(event, 0);
                    break;
                }
                case 12291: {
                    ChangeResult result = JSON.parseObject(data.getJSONObject("data").toString(), ChangeResult.class);
                    ProblemGetOpportunityEvent event = new ProblemGetOpportunityEvent();
                    event.opportunity = result;
                    postResult(event, 0);
                    break;
                }
            }
        }catch (JSONException e){
            // If the response has no data object, the exception is printed and no event is posted
            // for that success.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // On failure the event carries only the message, with the failure code as its ret.
        BaseResultEvent event = createEvent();
        event.setMsg(message);
        postResult(event, code);
    }

    @Override
    public void onStart() {
        postResult(createEvent(), 4);
    }

    /**
     * Returns null for a flag outside the four handled values.
     */
    @Nullable
    private BaseResultEvent createEvent(){
        BaseResultEvent event = null;
        switch (pageFlag) {
            case 12289:
            case 12292: {
                event = new ProblemResultEvent();
                break;
            }
            case 12290: {
                event = new ProblemAnswerResultEvent();
                break;
            }
            case 12291: {
                event = new ProblemGetOpportunityEvent();
                break;
            }
        }
        return event;
    }

    /**
     * event派发同步数据和错误
     */
    private void postResult(BaseResultEvent event, int ret){
        // Subscribers tell requests apart by the page flag and the ret value set here.
        event.setPageFlag(pageFlag);
        event.setRet(ret);
        EventBus.getDefault().post(event);
    }
}
