/*
 * Result event carrying a list of coupons; the list is null until something assigns it.
 */
package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class CouponResultEvent extends BaseResultEvent {
    /* 优惠券列表 */
    public ArrayList<CouponInfo> couponList;

}
