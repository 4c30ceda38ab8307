/*
 * Adds only a stricter check to the course-comment parameters; the fields and their accessors are
 * the parent's.
 */
package cn.lanvelio.doctor.business.common;

import cn.lanvelio.doctor.business.common.commentList.first.PageBeanCourseCommentAdd;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * Parameters of a reply in a case discussion (doctor.topic.addDiscuss): the same fields as a
 * course comment, sent only with some text and a topic to reply to.
 */
public class PageBeanTopicDiscussAdd extends PageBeanCourseCommentAdd {

    @Override
    public boolean checkParams() {
        // Empty content, or a topic id of 0 or below, fails the check.
        return !StringUtils.isEmpty(getContent()) && getTopicId() > 0;
    }
}
