/*
 * A BaseResultEvent with one public flag, isPraised, which is false unless it is set.
 */
package cn.lanvelio.doctor.business.common.commentList;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * Tells the comment list that a comment was praised on its thread page.
 */
public class EventResultPraise extends BaseResultEvent {
    public boolean isPraised;
}
