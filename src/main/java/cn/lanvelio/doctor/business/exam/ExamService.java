package cn.lanvelio.doctor.business.exam;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 在线测试接口
 */
public class ExamService extends RequestManager {

    /**
     * Each call builds a new instance, so requests share no state through the service object.
     */
    public static ExamService create() {
        return new ExamService();
    }

    /**
     * 测试入口信息
     *
     * @param examId   参赛的考试ID
     * @param callback 请求回调
     */
    public void checkEntry(long examId, ServiceCallback callback) {
        // The RequestParams string names the server method, and examId is the only parameter sent.
        RequestParams params = new RequestParams("doctor.exam.entry");
        params.params.put("examId", examId).build();
        sendService(params, callback);
    }

    /**
     * 根据考试ID获取考试题目
     *
     * @param examId   参赛的考试ID
     * @param callback 请求回调
     */
    public void getQuestionList(long examId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.exam.getQuestionList");
        params.params.put("examId", examId).build();
        sendService(params, callback);
    }

    /**
     * 获取测试正确答案
     *
     * @param examId   参赛的考试ID
     * @param callback 请求回调
     */
    public void getAnswerKeysList(long examId, long examRecordId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.exam.getAnswerKeysList");
        // Both ids are sent, so the answer keys returned belong to one attempt record of the exam.
        params.params.put("examId", examId).put("examRecordId", examRecordId).build();
        sendService(params, callback);
    }

    /**
     * 提交考试
     *
     * @param examId     考试id
     * @param answerList 答案组合
     * @param startTime  开始时间
     * @param finishTime 结束时间
     * @param callback   请求回调
     */
    public void submit(long examId, String answerList, String startTime, String finishTime, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.exam.submit");
        // The (Object) casts pick the put(String, Object) overload for the String values. The
        // times go out under the keys sTime and eTime.
        params.params.put("examId", examId).put("answerList", (Object) answerList).put("sTime", (Object) startTime)
                .put("eTime", (Object) finishTime).build();
        sendService(params, callback);
    }

    /**
     * 获取测试结果
     *
     * @param examId   参赛的考试ID
     * @param callback 请求回调
     */
    public void getResult(long examId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.exam.getResult");
        params.params.put("examId", examId).build();
        sendService(params, callback);
    }
}
