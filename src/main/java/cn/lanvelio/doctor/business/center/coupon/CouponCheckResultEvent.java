/*
 * Result event holding a message string and an integer status.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

class CouponCheckResultEvent extends BaseResultEvent {
    public String message;
    int status;
}
