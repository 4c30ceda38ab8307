/*
 * Plain coupon record holding number, type, deduction amount, use condition, validity window and
 * linked goods, plus two UI selection flags.
 */
package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.business.model.goods.GoodsForCoupon;

/**
 *
 * 优惠券
 */
public class CouponInfo {
    public int hisType;
    /*优惠券编号*/
    public String couponNo;
    public String couponType;

    public String name;
    public int type;//优惠券类型
    public int decrease;//减扣金额
    public String desc;
    public int condition;/*使用条件*/
    public String refType;
    public String stime;//有效期开始时间
    public String etime;//有效期结束时间
    public String logoUrl;
    public String refOpenId;
    public GoodsForCoupon refGoods;//关联商品
    public boolean isSelected;//是否选中
    /**
     * Starts true, so a newly built coupon counts as unchecked until code sets it false.
     */
    public boolean isUnChecked = true;
}
