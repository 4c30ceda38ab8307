package cn.lanvelio.doctor.business.yigepay.order.list;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 简介：订单的selected和unselected状态
 */
public class OrderListEvent extends BaseResultEvent {

    /**
     * 标识item是否被选择
     */
    public boolean selected;

}
