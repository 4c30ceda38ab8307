/*
 * Result event for an order detail request. It carries the parsed order on success; at request
 * start and on failure it carries only status fields.
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 订单详情
 */

public class OrderDetailResultEvent extends BaseResultEvent {

    public OrderDetailBean order;

    public OrderDetailBean getOrder() {
        return order;
    }

    public void setOrder(OrderDetailBean order) {
        this.order = order;
    }

}
