/*
 * Result event for an exchange that adds one flag to BaseResultEvent: whether everything has now
 * been exchanged.
 */
package cn.lanvelio.doctor.business.model.quiz;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class ChangeResult extends BaseResultEvent {
    // 兑换成功是否已经全部兑换
    public boolean changed;
}
