/*
 * Result event that carries a list of coupons along with the outcome fields it inherits from
 * BaseResultEvent.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

class CouponListEvent extends BaseResultEvent {

    List<CouponInfo> items;
}
