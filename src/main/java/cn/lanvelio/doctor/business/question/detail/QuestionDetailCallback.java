/*
 * Sends question-detail requests through QuestionApi with itself as the ServiceCallback, and turns
 * each reply into an EventBus event. The request type given at construction alone picks the event
 * class: 5123 posts QuestionDetailModel and 9232 posts QuestionTurnOffEventResult, whichever of
 * query or update was called. A success sets ret to 0, and a failure posts a fresh event carrying
 * the error code and message, so subscribers tell the outcome apart by ret. Any other request type
 * posts nothing.
 */
package cn.lanvelio.doctor.business.question.detail;

import cn.lanvelio.doctor.business.model.question.QuestionDetailModel;
import cn.lanvelio.doctor.business.model.question.QuestionTurnOffEventResult;
import cn.lanvelio.doctor.business.question.QuestionApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 问答详情
 */
public class QuestionDetailCallback implements ServiceCallback {

    /**
     * Fixed at construction; onSuccess and onFailed switch on it.
     */
    private int requestType;

    public QuestionDetailCallback(int requestType) {
        this.requestType = requestType;
    }

    public void query(QuestionDetailParams params) {
        QuestionApi.create().getQuestion(params, this);
    }

    public void update(QuestionDetailParams params) {
        QuestionApi.create().endFamilyTask(params, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (requestType) {
            case 5123:
                try {
                    // Only the "data" object is re-serialized and mapped by fastjson. If "data" is
                    // missing, the JSONException is printed and no event is posted, so subscribers
                    // get nothing for that request.
                    QuestionDetailModel questionDetailModel = JSON.parseObject(jsonObject.getJSONObject("data").toString(), QuestionDetailModel.class);
                    questionDetailModel.setRet(0);
                    EventBus.getDefault().post(questionDetailModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9232:
                try {
                    QuestionTurnOffEventResult result = JSON.parseObject(jsonObject.getJSONObject("data").toString(), QuestionTurnOffEventResult.class);
                    result.setRet(0);
                    EventBus.getDefault().post(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onFailed(int errcode, String errmsg) {
        switch (requestType) {
            case 5123:
                // The failure event is an otherwise empty model, so subscribers must check ret
                // before reading any data fields.
                QuestionDetailModel questionDetailModel = new QuestionDetailModel();
                questionDetailModel.setRet(errcode);
                questionDetailModel.setMsg(errmsg);
                EventBus.getDefault().post(questionDetailModel);
                break;
            case 9232:
                QuestionTurnOffEventResult result = new QuestionTurnOffEventResult();
                result.setRet(errcode);
                result.setMsg(errmsg);
                EventBus.getDefault().post(result);
                break;
        }
    }

    @Override
    public void onStart() {

    }
}
