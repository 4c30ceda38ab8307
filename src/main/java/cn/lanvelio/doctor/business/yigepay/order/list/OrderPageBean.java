package cn.lanvelio.doctor.business.yigepay.order.list;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

/**
 * 订单分页请求参数封装
 */
public class OrderPageBean extends BasePageBean {
}
