package cn.lanvelio.doctor.business.model.order;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 我的订单的一页
 */
public class OrderListResultEvent extends PageResult<OrderItem> {
}
