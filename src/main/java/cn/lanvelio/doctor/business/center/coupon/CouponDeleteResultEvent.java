/*
 * Result event holding a coupon number as a public string.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

class CouponDeleteResultEvent extends BaseResultEvent {
    public String couponNo;
}
