package cn.lanvelio.doctor.business.yigepay.order.detail;

import cn.lanvelio.doctor.business.model.order.Order2;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 订单详情
 */

public class OrderDetailResultEvent extends BaseResultEvent {

    /**
     * Null in start and failure events. It is set only from a successful response.
     */
    public Order2 order;

    public Order2 getOrder() {
        return order;
    }

    public void setOrder(Order2 order) {
        this.order = order;
    }

}
