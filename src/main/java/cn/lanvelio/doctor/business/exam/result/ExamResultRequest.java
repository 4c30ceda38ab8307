/*
 * Fetches the result of an exam and hands it to a ResultListener as an ExamResult. requestResult
 * tags the callback ACTION and sends the exam ID through ExamService.getResult. onSuccess runs the
 * base handling first, then parses the data object and forwards it only when parsing yields an
 * object.
 */
package cn.lanvelio.doctor.business.exam.result;

import cn.lanvelio.doctor.business.exam.ExamService;
import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试结果页回调
 */
public class ExamResultRequest extends BaseRequestCallback {

    private static final String ACTION = "init_getResult";
    private ResultListener listener;

    protected ExamResultRequest(String requestName, ResultListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject responseObject) throws JSONException {
        super.onSuccess(responseObject);
        // Replies under any other request name are ignored.
        switch (requestName) {
            case ACTION: {
                String json = responseObject.getJSONObject("data").toString();
                ExamResult result = JSON.parseObject(json, ExamResult.class);
                if (result != null) {
                    listener.onResultLoaded(result);
                }
                break;
            }
        }
    }

    /**
     * 请求测试结果
     *
     * @param examId 考试ID
     */
    public static void requestResult(long examId, ResultListener listener) {
        ExamService.create().getResult(examId, new ExamResultRequest(ACTION, listener));
    }
}
