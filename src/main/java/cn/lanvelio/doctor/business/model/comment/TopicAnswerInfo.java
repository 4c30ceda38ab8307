package cn.lanvelio.doctor.business.model.comment;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 用途: 用户答题情况信息
 */
public class TopicAnswerInfo extends BaseResultEvent {
    /**
     * 答题时间
     */
    public String answerTime;

    /**
     * 答题数量
     */
    public int topicNum;

}
