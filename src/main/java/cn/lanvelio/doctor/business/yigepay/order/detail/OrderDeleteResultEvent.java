/*
 * Result event for delete-style order requests; besides the base result fields it carries the
 * order id read from the response's "data".
 */
package cn.lanvelio.doctor.business.yigepay.order.detail;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class OrderDeleteResultEvent extends BaseResultEvent {

    public String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
