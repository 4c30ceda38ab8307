/*
 * Page state for the comment editor: a page flag, text fields that start as empty strings, a mode
 * that defaults to 1, and the id of the target topic.
 */
package cn.lanvelio.doctor.business.topic;

import cn.lanvelio.doctor.ui.base.BaseBean;

/**
 * Describe:
 * 评论编辑页面所需的bean
 */
public class PageBeanTopicCommentAdd extends BaseBean {
    /**
     * 页面标识
     */
    public int pageFlag = TopicActivity.PAGE_4611;

    /**
     * 评论内容
     */
    public String content = "";
    /**
     * 标题
     */
    public String title = "";
    /**
     * 标签
     */
    public String tag = "";
    /**
     * 评论的类型
     */
    public int mode = 1;
    /**
     * topic_id
     */
    public long topicId = 0;

    @Override
    public boolean isCacheable() {
        return false;
    }
}
