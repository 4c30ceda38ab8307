/*
 * Subclasses the base result event without adding fields or behavior.
 */
package cn.lanvelio.doctor.business.center.topic;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class TopicDeleteEvent extends BaseResultEvent {
    
}
