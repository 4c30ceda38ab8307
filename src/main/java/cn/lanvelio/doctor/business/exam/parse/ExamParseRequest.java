/*
 * Fetches the answer keys of one exam record and delivers them as a question list to a
 * ParseListener. requestExamParse tags the callback "init" and sends the exam and record IDs
 * through ExamService.getAnswerKeysList. onSuccess runs the base handling first, then reads the
 * data field into a QuestionList and hands its list onward.
 */
package cn.lanvelio.doctor.business.exam.parse;

import cn.lanvelio.doctor.business.exam.ExamService;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试解析回调
 */
public class ExamParseRequest extends BaseRequestCallback {

    private ParseListener listener;

    protected ExamParseRequest(String requestName, ParseListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject responseObject) throws JSONException {
        super.onSuccess(responseObject);
        // Only the "init" tag is handled; any other request name produces no callback.
        switch (requestName) {
            case "init":
                QuestionList list = JSON.parseObject(responseObject.get("data").toString(), QuestionList.class);
                listener.onQuestionsLoaded(list.getList());
                break;
        }
    }

    /**
     * 请求解析题目
     *
     * @param examId       考试id
     * @param lastRecordId 考试记录ID
     * @param listener     回调
     */
    public static void requestExamParse(Long examId, long lastRecordId, ParseListener listener) {
        ExamService.create().getAnswerKeysList(examId, lastRecordId, new ExamParseRequest("init", listener));
    }
}
