/*
 * Result event telling whether a coupon number can be applied, with its amount and a message.
 */
package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class CouponCheckResultEvent extends BaseResultEvent {
    public String couponNo;

    public boolean canUse;

    public int amount;

    public String message;
}
