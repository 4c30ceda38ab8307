package cn.lanvelio.doctor.business.model.question.main;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 问题列表请求的开始与失败通知
 */
public class QuestionResultEvent extends BaseResultEvent {
}
