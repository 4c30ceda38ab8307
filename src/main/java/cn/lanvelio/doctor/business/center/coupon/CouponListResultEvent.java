/*
 * Result event holding a list of coupons in a field visible only inside this package.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

class CouponListResultEvent extends BaseResultEvent {
    List<CouponInfo> coupons;

}
