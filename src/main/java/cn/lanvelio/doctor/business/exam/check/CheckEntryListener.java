/*
 * Callback through which an entry check hands its parsed ExamScore back to the screen that asked.
 */
package cn.lanvelio.doctor.business.exam.check;

import cn.lanvelio.doctor.business.model.exam.ExamScore;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 测试入口接口
 */
public interface CheckEntryListener extends RequestListener {

    void checkEntry(ExamScore score);
}
