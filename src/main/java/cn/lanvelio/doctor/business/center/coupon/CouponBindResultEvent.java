/*
 * Result event that holds one coupon in a package-private field.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

class CouponBindResultEvent extends BaseResultEvent {
    CouponInfo coupon;
}
