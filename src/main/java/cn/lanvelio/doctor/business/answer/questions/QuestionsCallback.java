/*
 * Sends the three quiz requests through one shared QuestionsService and turns each reply into
 * QuestionsView calls. A static helper builds a callback tagged with its request, and onSuccess
 * switches on that tag. The question reply picks a dialog, the result screen or the question list
 * by actStatus and status; the submit reply either ends the screen or reports the result; and the
 * resurrection reply passes on its "changed" flag. The view is cast to Activity and Context, so it
 * must be an activity.
 */
package cn.lanvelio.doctor.business.answer.questions;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题核心请求
 */
public class QuestionsCallback extends BaseRequestCallback {

    /**
     * Static, so one service instance is shared by every request from this class.
     */
    static QuestionsService service = new QuestionsService();

    static final String GET_QUESTIONS_TAG = "getQuestions";
    static final String COMMIT_ANSWERS_TAG = "commAnswers";
    static final String RESURRECTION_TAG = "resurrection";

    /**
     * May be null for a submit sent while leaving; the submit branch and onFailed check for that
     * before using it.
     */
    QuestionsView view;

    QuestionsCallback(@NonNull String tag, @NonNull QuestionsView view) {
        super(view);
        this.requestName = tag;
        this.view = view;
    }

    /**
     * 获取比赛题目信息
     */
    static void getQuestions(String flag, long activityId, QuestionsView view) {
        QuestionsCallback callback = new QuestionsCallback(GET_QUESTIONS_TAG, view);
        service.getActivityInfo(flag, activityId, callback);
    }

    /**
     * 提交答案
     */
    static void commitAnswers(long activityId, String randNum, int ts, String flag, boolean
            status, JSONArray answers, QuestionsView view) {
        QuestionsCallback callback = new QuestionsCallback(COMMIT_ANSWERS_TAG, view);
        service.submitAnswer(activityId, randNum, ts, flag, status, answers, callback);
    }

    /**
     * 复活
     */
    static void resurrect(long activityId, QuestionsView view) {
        QuestionsCallback callback = new QuestionsCallback(RESURRECTION_TAG, view);
        service.changeHealthPoint(activityId, callback);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        super.onSuccess(object);
        switch (requestName) {
            case GET_QUESTIONS_TAG:
                final AnswerQuestionBean question = JSON.parseObject(object.getString("data"),
                        AnswerQuestionBean.class);
                // actStatus 0 continues to the checks below, 1 shows the win dialog and 2 shows
                // the not-open dialog. Any other value does nothing.
                switch (question.actStatus) {
                    case 0 :
                        // Status 0 with a non-empty list starts the round, and an empty or null
                        // list leaves the screen as it is. A non-zero status opens the partition
                        // result screen.
                        if (question.status == 0) {
                            if (question.questionList != null && question.questionList.size() > 0) {
                                // 先显示扣减信息
                                view.showScore();

                                // 后显示答题开始
                                Timer mTimer = new Timer();
                                // The round starts 1.5 s after the score appears, on the UI
                                // thread, and only if the activity still exists.
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    @RequiresApi(api = 17)
                                    public void run() {
                                        if (!((Activity) view).isDestroyed()) {
                                            ((Activity) view).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    view.onQuestionsLoaded(question);
                                                }
                                            });
                                        }
                                    }
                                };
                                mTimer.schedule(timerTask, 1500);
                            }
                        } else {
                            view.showPartitionResult();
                        }
                        break;
                    case 1 :
                        view.showWinDialog();
                        break;
                    case 2 :
                        view.showNotOpenDialog();
                        break;
                }
                break;
            case COMMIT_ANSWERS_TAG:
                // A null view means the caller has already left, so the reply is dropped.
                if (view != null) {
                    AnswerResultBean data = JSON.parseObject(object.getString("data"),
                            AnswerResultBean.class);
                    // Status 2 shows the server's message and closes the activity 2 s later unless
                    // it is already destroyed. Any other status goes to onAnswerSubmitted.
                    if (data.status == 2) {
                        Toast.makeText((Context) view, data.msg, Toast.LENGTH_SHORT).show();
                        final Timer mTimer = new Timer();
                        TimerTask mTimerTask = new TimerTask() {
                            @RequiresApi(api = 17)
                            @Override
                            public void run() {
                                if (!((Activity) view).isDestroyed()) {
                                    ((Activity) view).finish();
                                }
                            }
                        };
                        mTimer.schedule(mTimerTask, 2000);
                    } else {
                        view.onAnswerSubmitted(data);
                    }
                }
                break;
            case RESURRECTION_TAG:
                // The data field is parsed again as a JSONObject. Its boolean "changed" tells
                // whether the resurrection took effect, and getBoolean throws JSONException if it
                // is missing.
                JSONObject data = new JSONObject(object.getString("data"));
                view.onResurrect(data.getBoolean("changed"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int status, String message){
        super.onFailed(status, message);
        if (view != null) {
            Toast.makeText((Context) view, message, Toast.LENGTH_LONG).show();
        }
    }
}
