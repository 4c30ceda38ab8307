/*
 * Callback for a screen that waits for a parsed exam result from ExamResultRequest.
 */
package cn.lanvelio.doctor.business.exam.result;

import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 测试结果接口
 */
public interface ResultListener extends RequestListener {

    void onResultLoaded(ExamResult result);
}
