/*
 * Turns service replies into EventBus events, choosing the event by the pageFlag given at
 * construction, so one instance serves one kind of request. loadQuestions and deleteQuestion
 * create a QuestionApi and pass this object as its callback, and the service then calls onStart,
 * onSuccess or onFailed. Subscribers tell the events apart by the pageFlag stored in each one, and
 * ret carries the outcome code.
 */
package cn.lanvelio.doctor.business.question.list;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.question.main.QuestionHomeResult;
import cn.lanvelio.doctor.business.model.question.main.QuestionResultEvent;
import cn.lanvelio.doctor.business.question.QuestionApi;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultCallback implements ServiceCallback {

    /**
     * Fixed for each instance; a flag that no case below matches makes every callback post
     * nothing.
     */
    private int pageFlag;

    public QuestionResultCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void loadQuestions(QuestionListParams vd) {
        QuestionApi service = QuestionApi.create();
        service.queryQuestions(vd, this);
    }

    public void deleteQuestion(QuestionListParams vd) {
        QuestionApi service = QuestionApi.create();
        service.deleteQuestion(vd, this);
    }

    @Override
    public void onSuccess(JSONObject result) {
        switch (pageFlag) {
            // For 5126 and 5376, a non-empty question list is posted with ret 0. A null result, or
            // a getList() that is null or empty, is replaced by a fresh QuestionHomeResult with
            // ret 5, so subscribers get an event either way, tagged with the same flag.
            case 5126:
            case 5376:
                try {
                    QuestionHomeResult resultData = JSON.parseObject(result.getJSONObject("data").toString(),
                            QuestionHomeResult.class);
                    if (resultData != null && resultData.getQuestionList().getList() != null && resultData.getQuestionList().getList().size() > 0) {
                        resultData.setRet(0);
                    } else {
                        resultData = new QuestionHomeResult();
                        resultData.setRet(5);
                    }
                    resultData.setPageFlag(pageFlag);
                    EventBus.getDefault().post(resultData);
                } catch (JSONException e) {
                    // A JSONException is only logged, so no event is posted for that reply.
                    Logger.error(e.getMessage());
                }
                break;
            case 5127:
                // 5127 and 5135 post a bare BaseResultEvent on success, carrying only the flag.
                BaseResultEvent praiseEvent = new BaseResultEvent();
                praiseEvent.setPageFlag(5127);
                EventBus.getDefault().post(praiseEvent);
                break;
            case 5128:
                try {
                    JSONObject arrayInfo = result.getJSONObject("data");
                    // The doctor list is parsed from the "list" string inside data and posted in a
                    // DoctorListEvent with ret 0; any exception is printed and no event is posted.
                    List<DoctorInfo> doctorInfoList = JSON.parseArray(arrayInfo.getString("list"), DoctorInfo.class);
                    DoctorListEvent event = new DoctorListEvent();
                    event.setRet(0);
                    event.setPageFlag(5128);
                    event.setDoctors(doctorInfoList);
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5135:
                BaseResultEvent resultEvent = new BaseResultEvent();
                resultEvent.setPageFlag(5135);
                EventBus.getDefault().post(resultEvent);
                break;
            case 5377:
                try {
                    // Unlike 5126 and 5376, an empty list is posted as parsed, with ret left at
                    // whatever the parsed object holds.
                    QuestionHomeResult resultData = JSON.parseObject(result.getJSONObject("data").toString(),
                            QuestionHomeResult.class);
                    if (resultData != null && resultData.getQuestionList().getList() != null && resultData.getQuestionList().getList().size() > 0) {
                        resultData.setRet(0);
                    }
                    resultData.setPageFlag(pageFlag);
                    EventBus.getDefault().post(resultData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Failures are forwarded with the server's code and message for 5126, 5376, 5127 and 5135
        // only.
        switch (pageFlag) {
            case 5126:
            case 5376:
                QuestionResultEvent event = new QuestionResultEvent();
                event.setRet(code);
                event.setMsg(msg);
                event.setPageFlag(pageFlag);
                EventBus.getDefault().post(event);
                break;
            case 5127:
            case 5135:
                BaseResultEvent praiseEvent = new BaseResultEvent();
                praiseEvent.setPageFlag(pageFlag);
                praiseEvent.setRet(code);
                praiseEvent.setMsg(msg);
                EventBus.getDefault().post(praiseEvent);
                break;
        }
    }

    @Override
    public void onStart() {
        // Posts an event with ret 4 when the request starts, for 5126, 5376 and 5127 only.
        switch (pageFlag) {
            case 5126:
            case 5376:
                QuestionResultEvent event = new QuestionResultEvent();
                event.setPageFlag(pageFlag);
                event.setRet(4);
                EventBus.getDefault().post(event);
                break;
            case 5127:
                BaseResultEvent praiseEvent = new BaseResultEvent();
                praiseEvent.setPageFlag(5127);
                praiseEvent.setRet(4);
                EventBus.getDefault().post(praiseEvent);
                break;
        }
    }
}
