/*
 * Asks the server for exam entry information and turns the reply into an ExamScore for a
 * CheckEntryListener. requestCheckEntry builds a callback tagged with ACTION and passes it to
 * ExamService.checkEntry. When the reply succeeds, onSuccess runs the base handling first, then
 * parses the data object and forwards the score.
 */
package cn.lanvelio.doctor.business.exam.check;

import cn.lanvelio.doctor.business.exam.ExamService;
import cn.lanvelio.doctor.business.model.exam.ExamScore;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试入口数据回调
 */
public class CheckEntryRequest extends BaseRequestCallback {

    private static final String ACTION = "update_check_entry";
    private CheckEntryListener listener;

    protected CheckEntryRequest(String requestName, CheckEntryListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject responseObject) throws JSONException {
        super.onSuccess(responseObject);
        // Only replies tagged ACTION are parsed; any other request name falls through without
        // calling the listener.
        switch (requestName) {
            case ACTION: {
                String json = responseObject.getJSONObject("data").toString();
                ExamScore score = JSON.parseObject(json, ExamScore.class);
                if (score != null) {
                    listener.checkEntry(score);
                }
                break;
            }
        }
    }

    /**
     * 请求测试入口数据
     *
     * @param examId   参赛的考试ID
     * @param listener 回调接口
     */
    public static void requestCheckEntry(long examId, CheckEntryListener listener) {
        ExamService.create().checkEntry(examId, new CheckEntryRequest(ACTION, listener));
    }

}
