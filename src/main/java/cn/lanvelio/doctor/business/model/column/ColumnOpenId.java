/*
 * Event result carrying a single openId string.
 */
package cn.lanvelio.doctor.business.model.column;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class ColumnOpenId extends BaseResultEvent {

    public String openId;
}
