/*
 * Models a purchase in progress: goods, price, freight, points and coupon figures, invoice details
 * and a list of goods lines, passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel handle the same scalar fields in one fixed order, while goodslist
 * and invoice stay outside the parcel. equals and hashCode walk a shared field set that reaches
 * into the goods lines and the invoice. clone produces an order whose goods lines and invoice are
 * separate objects, so the copy can be edited and then compared with the source.
 */
package cn.lanvelio.doctor.business.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付购买
 */
public class Order extends BaseResultEvent implements Parcelable, Cloneable {
    /*商品编码*/
    public String gcode;

    /*商品名*/
    public String gname;
    /*商品简介*/
    public String gdesc;
    /*商品类型*/
    public String gType;
    /*商品类型名*/
    public String gTypeName;
    /*购买服务价格*/
    public int amount;
    /*总金额*/
    public int totleAmount;
    /*总积分*/
    public int totleScore;
    /*可用积分*/
    public int canUseScore;
    /*可用金额*/
    public int canUseAmount;
    /*商品体*/
    public String body;
    /*相关openId*/
    public String refOpenId;

    /*订单状态*/
    public int status;
    /*必须支付积分数*/
    public Integer mustSocre;
    /*是否需要收货地址*/
    public boolean needAddr;
    /*发票对象*/
    public OrderInvoice invoice;

    /*优惠券编号*/
    public String couponNo;
    /*使用积分数*/
    public int score;
    /*优惠减免数*/
    public int useCouponDecrease;
    /*优惠抵扣数*/
    public int discount;

    /*订单编号*/
    public String orderNo;
    /*订单名称*/
    public String title;
    /*积分抵扣信息*/
    public String amountDesc;
    public String amountDescNoTime;
    /*收货人手机号*/
    public String receiverMobile;
    /*商品列表*/
    public List<OrderGoods> goodslist = new ArrayList<>();

    /*交易类型*/
    public String tradeType = "APP";
    /*支付方式*/
    public String payType = "alipay";

    /*验证码兑换*/
    public String verifyCode;
    /*是否可购买*/
    public boolean canBuy;

    /**
     * Leaves every field at its default, except that the initializers make goodslist an empty
     * list, tradeType "APP" and payType "alipay".
     */
    public Order() {
    }

    /**
     * Rebuilds an order from a parcel made by writeToParcel, reading each value at the position it
     * was written; one read out of order shifts every later field. Field initializers run first,
     * so goodslist is a new empty list and invoice stays null, while tradeType and payType are
     * overwritten by the parceled values.
     */
    protected Order(Parcel in) {
        this.gcode = in.readString();
        this.gname = in.readString();
        this.gdesc = in.readString();
        this.gType = in.readString();
        this.gTypeName = in.readString();
        this.amount = in.readInt();
        this.freight = in.readInt();
        this.totleAmount = in.readInt();
        this.totleScore = in.readInt();
        this.canUseScore = in.readInt();
        this.canUseAmount = in.readInt();
        this.body = in.readString();
        this.score = in.readInt();
        this.coupon = in.readInt();
        this.useCouponDecrease = in.readInt();
        this.couponNo = in.readString();
        this.discount = in.readInt();
        this.title = in.readString();
        this.orderNo = in.readString();
        this.amountDesc = in.readString();
        // needAddr travels as a byte; any nonzero value reads as true.
        this.needAddr = in.readByte() != 0;
        this.verifyCode = in.readString();
        this.refOpenId = in.readString();
        this.status = in.readInt();
        // mustSocre is nullable, so a presence byte comes first: 0 means null and no int follows,
        // 1 means an int follows. For example, a value of 20 arrives as byte 1 and then int 20.
        if (in.readByte() == 0) {
            mustSocre = null;
        } else {
            mustSocre = in.readInt();
        }
        this.canBuy = in.readByte() != 0;
        this.amountDescNoTime = in.readString();
        this.receiverMobile = in.readString();
        this.tradeType = in.readString();
        this.payType = in.readString();
    }

    /**
     * Android uses this to rebuild orders from a parcel; newArray only allocates an array of null
     * slots.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the parcel constructor reads them, so a new field must go at
     * matching positions in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gcode);
        dest.writeString(this.gname);
        dest.writeString(this.gdesc);
        dest.writeString(this.gType);
        dest.writeString(this.gTypeName);
        dest.writeInt(this.amount);
        dest.writeInt(this.freight);
        dest.writeInt(this.totleAmount);
        dest.writeInt(this.totleScore);
        dest.writeInt(this.canUseScore);
        dest.writeInt(this.canUseAmount);
        dest.writeString(this.body);
        dest.writeInt(this.score);
        dest.writeInt(this.coupon);
        dest.writeInt(this.useCouponDecrease);
        dest.writeString(this.couponNo);
        dest.writeInt(this.discount);
        dest.writeString(this.title);
        dest.writeString(this.orderNo);
        dest.writeString(this.amountDesc);
        dest.writeByte(this.needAddr ? (byte) 1 : (byte) 0);
        dest.writeString(this.verifyCode);
        dest.writeString(this.refOpenId);
        dest.writeInt(this.status);
        // Presence byte for the nullable mustSocre: a lone 0 for null, otherwise 1 followed by the
        // int, so the reader knows whether to consume an int.
        if (mustSocre == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mustSocre);
        }
        dest.writeByte(this.canBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.amountDescNoTime);
        dest.writeString(this.receiverMobile);
        dest.writeString(this.tradeType);
        dest.writeString(this.payType);
    }

    /**
     * Declared after the parcel methods but still parceled right after amount and compared in
     * equals; where a field is declared does not affect parcel order, which only the read and
     * write calls fix.
     */
    public int freight;
    /*优惠券*/
    public int coupon;

    /**
     * One goods line in goodslist, with quantity defaulting to 1. Every field is a primitive or a
     * String, so the field-by-field copy made by clone and copy shares nothing that can change in
     * place.
     */
    public static class OrderGoods implements Cloneable {
        /*商品编码*/
        public String gcode;
        /*购买数量*/
        public int num = 1;
        /*单价*/
        public int price;
        /*优惠id*/
        public long discountId;

        /*实付款*/
        public int payAmount;

        /*优惠券编号*/
        public String couponNo;

        /*金额描述*/
        public String amountDesc;

        /**
         * Delegates to copy, which catches clone failures itself, so this returns null instead of
         * throwing CloneNotSupportedException.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Two lines are equal when all seven fields match, where a null String equals only null;
         * Order.equals reaches this through List.equals on goodslist.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrderGoods that = (OrderGoods) o;

            if (num != that.num) return false;
            if (price != that.price) return false;
            if (discountId != that.discountId) return false;
            if (payAmount != that.payAmount) return false;
            if (gcode != null ? !gcode.equals(that.gcode) : that.gcode != null) return false;
            if (couponNo != null ? !couponNo.equals(that.couponNo) : that.couponNo != null)
                return false;
            return amountDesc != null ? amountDesc.equals(that.amountDesc) : that.amountDesc == null;

        }

        /**
         * Combines the same seven fields as equals with the usual 31 multiplier, so equal lines
         * hash alike. discountId is folded into an int by XORing its high and low halves: for
         * 1L<<32, 4294967296 ^ 1 = 4294967297, whose low 32 bits give 1.
         */
        @Override
        public int hashCode() {
            int result = gcode != null ? gcode.hashCode() : 0;
            result = 31 * result + num;
            result = 31 * result + price;
            result = 31 * result + (int) (discountId ^ (discountId >>> 32));
            result = 31 * result + payAmount;
            result = 31 * result + (couponNo != null ? couponNo.hashCode() : 0);
            result = 31 * result + (amountDesc != null ? amountDesc.hashCode() : 0);
            return result;
        }

        /**
         * Shallow Object.clone copy, used by Order.clone for each line. Because the class
         * implements Cloneable the call succeeds; any exception is only printed, and the result
         * stays null.
         */
        protected OrderGoods copy() {
            OrderGoods orderGoods = null;
            try {
                orderGoods = (OrderGoods) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return orderGoods;
        }
    }

    /**
     * 发票信息
     */
    public static class OrderInvoice implements Cloneable {

        public String type;//发票类型
        public String contentType;//发票内容
        public String title;//发票抬头
        public String taxpayerCode;//税号
        public String registerAddr;//注册地址
        public String financePhone;//财务电话
        public String bankName;//开户银行
        public String bankAccount;//银行账户
        public String name;//邮寄地址-姓名
        public String mobile;//邮寄地址-手机号
        public Integer provinceId;//邮寄地址-省级id
        public Integer cityId;//邮寄地址-市级id
        public Integer areaId;//邮寄地址-区级id
        public String address;//邮寄地址-详细地址
        /**
         * 发票金额
         */
        public int invoiceSum;

        public String areaName;
        public String cityName;
        public String provinceName;
        public String contentTypeName;

        /**
         * 抬头类型
         */
        public int titleType;

        /**
         * Same pattern as OrderGoods: delegates to copy and returns null instead of throwing if
         * cloning fails.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Compares all twenty fields, boxed ids through Integer.equals and Strings with null
         * matching only null; Order.equals relies on this for its invoice.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrderInvoice that = (OrderInvoice) o;

            if (provinceId != null ? !provinceId.equals(that.provinceId) : that.provinceId != null)
                return false;
            if (cityId != null ? !cityId.equals(that.cityId) : that.cityId != null) return false;
            if (areaId != null ? !areaId.equals(that.areaId) : that.areaId != null) return false;
            if (invoiceSum != that.invoiceSum) return false;
            if (titleType != that.titleType) return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null)
                return false;
            if (title != null ? !title.equals(that.title) : that.title != null) return false;
            if (taxpayerCode != null ? !taxpayerCode.equals(that.taxpayerCode) : that.taxpayerCode != null)
                return false;
            if (registerAddr != null ? !registerAddr.equals(that.registerAddr) : that.registerAddr != null)
                return false;
            if (financePhone != null ? !financePhone.equals(that.financePhone) : that.financePhone != null)
                return false;
            if (bankName != null ? !bankName.equals(that.bankName) : that.bankName != null)
                return false;
            if (bankAccount != null ? !bankAccount.equals(that.bankAccount) : that.bankAccount != null)
                return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (mobile != null ? !mobile.equals(that.mobile) : that.mobile != null) return false;
            if (address != null ? !address.equals(that.address) : that.address != null)
                return false;
            if (areaName != null ? !areaName.equals(that.areaName) : that.areaName != null)
                return false;
            if (cityName != null ? !cityName.equals(that.cityName) : that.cityName != null)
                return false;
            if (provinceName != null ? !provinceName.equals(that.provinceName) : that.provinceName != null)
                return false;
            return contentTypeName != null ? contentTypeName.equals(that.contentTypeName) : that.contentTypeName == null;

        }

        /**
         * Mixes the same fields as equals with the 31 multiplier, so equal invoices hash alike.
         */
        @Override
        public int hashCode() {
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (taxpayerCode != null ? taxpayerCode.hashCode() : 0);
            result = 31 * result + (registerAddr != null ? registerAddr.hashCode() : 0);
            result = 31 * result + (financePhone != null ? financePhone.hashCode() : 0);
            result = 31 * result + (bankName != null ? bankName.hashCode() : 0);
            result = 31 * result + (bankAccount != null ? bankAccount.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
            result = 31 * result + (provinceId != null ? (provinceId ^ (provinceId >>> 32)) : 0);
            result = 31 * result + (cityId != null ? (cityId ^ (cityId >>> 32)) : 0);
            result = 31 * result + (areaId != null ? (areaId ^ (areaId >>> 32)) : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            result = 31 * result + invoiceSum;
            result = 31 * result + (areaName != null ? areaName.hashCode() : 0);
            result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
            result = 31 * result + (provinceName != null ? provinceName.hashCode() : 0);
            result = 31 * result + (contentTypeName != null ? contentTypeName.hashCode() : 0);
            result = 31 * result + titleType;
            return result;
        }

        /**
         * Field-by-field Object.clone copy. All fields are Strings, boxed Integers or ints, none
         * of which can be changed in place, so the copy shares nothing mutable with the source.
         * Used by Order.clone; on failure the trace is printed and null is returned.
         */
        protected OrderInvoice copy() {
            OrderInvoice sale = null;
            try {
                sale = (OrderInvoice) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sale;
        }
    }

    /**
     * Covers amounts, points, coupon and discount figures, flags, goods text, goodslist element by
     * element and the invoice through OrderInvoice.equals. orderNo, receiverMobile, tradeType and
     * payType are left out, the same set hashCode leaves out. The getClass check keeps a subclass
     * instance from ever equaling a plain Order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        if (amount != order.amount) return false;
        if (freight != order.freight) return false;
        if (totleAmount != order.totleAmount) return false;
        if (totleScore != order.totleScore) return false;
        if (canUseScore != order.canUseScore) return false;
        if (canUseAmount != order.canUseAmount) return false;
        if (score != order.score) return false;
        if (coupon != order.coupon) return false;
        if (useCouponDecrease != order.useCouponDecrease) return false;
        if (discount != order.discount) return false;
        if (needAddr != order.needAddr) return false;
        if (status != order.status) return false;
        if (canBuy != order.canBuy) return false;
        if (gcode != null ? !gcode.equals(order.gcode) : order.gcode != null) return false;
        if (gname != null ? !gname.equals(order.gname) : order.gname != null) return false;
        if (gdesc != null ? !gdesc.equals(order.gdesc) : order.gdesc != null) return false;
        if (gType != null ? !gType.equals(order.gType) : order.gType != null) return false;
        if (gTypeName != null ? !gTypeName.equals(order.gTypeName) : order.gTypeName != null)
            return false;
        if (body != null ? !body.equals(order.body) : order.body != null) return false;
        if (goodslist != null ? !goodslist.equals(order.goodslist) : order.goodslist != null)
            return false;
        if (invoice != null ? !invoice.equals(order.invoice) : order.invoice != null) return false;
        if (couponNo != null ? !couponNo.equals(order.couponNo) : order.couponNo != null)
            return false;
        if (title != null ? !title.equals(order.title) : order.title != null) return false;
        if (amountDesc != null ? !amountDesc.equals(order.amountDesc) : order.amountDesc != null)
            return false;
        if (verifyCode != null ? !verifyCode.equals(order.verifyCode) : order.verifyCode != null)
            return false;
        if (refOpenId != null ? !refOpenId.equals(order.refOpenId) : order.refOpenId != null)
            return false;
        if (mustSocre != null ? !mustSocre.equals(order.mustSocre) : order.mustSocre != null)
            return false;
        return amountDescNoTime != null ? amountDescNoTime.equals(order.amountDescNoTime) : order.amountDescNoTime == null;

    }

    /**
     * Hashes the same fields as equals in a 31-based chain, including goodslist and invoice
     * hashes, so editing a goods line of an order used as a map key changes its hash.
     */
    @Override
    public int hashCode() {
        int result = gcode != null ? gcode.hashCode() : 0;
        result = 31 * result + (gname != null ? gname.hashCode() : 0);
        result = 31 * result + (gdesc != null ? gdesc.hashCode() : 0);
        result = 31 * result + (gType != null ? gType.hashCode() : 0);
        result = 31 * result + (gTypeName != null ? gTypeName.hashCode() : 0);
        result = 31 * result + amount;
        result = 31 * result + freight;
        result = 31 * result + totleAmount;
        result = 31 * result + totleScore;
        result = 31 * result + canUseScore;
        result = 31 * result + canUseAmount;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (goodslist != null ? goodslist.hashCode() : 0);
        result = 31 * result + (invoice != null ? invoice.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + coupon;
        result = 31 * result + useCouponDecrease;
        result = 31 * result + (couponNo != null ? couponNo.hashCode() : 0);
        result = 31 * result + discount;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (amountDesc != null ? amountDesc.hashCode() : 0);
        result = 31 * result + (needAddr ? 1 : 0);
        result = 31 * result + (verifyCode != null ? verifyCode.hashCode() : 0);
        result = 31 * result + (refOpenId != null ? refOpenId.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (mustSocre != null ? mustSocre.hashCode() : 0);
        result = 31 * result + (canBuy ? 1 : 0);
        result = 31 * result + (amountDescNoTime != null ? amountDescNoTime.hashCode() : 0);
        return result;
    }

    /**
     * Starts from a shallow super.clone and then replaces the shared references. Each goods line
     * is copied through OrderGoods.copy into a new list, and the invoice is copied when present.
     * For example, an order with two lines clones into a new list of two new OrderGoods that are
     * equal to the originals. If an exception escapes, its trace is printed and the partly built
     * clone is returned, or null if super.clone failed.
     */
    @Override
    public Order clone() {
        Order order = null;
        try {
            order = (Order) super.clone();
            // A null or empty source list still gets a fresh list, so after a successful clone
            // goodslist is neither null nor shared with the source.
            if ((goodslist != null && goodslist.size() > 0)) {
                order.goodslist = new ArrayList<>(goodslist.size());
                for (int i = 0; i < goodslist.size(); i++) {
                    OrderGoods orderGoods = (OrderGoods) goodslist.get(i).copy();
                    order.goodslist.add(orderGoods);
                }
            } else
                order.goodslist = new ArrayList<>(1);
            order.invoice = invoice == null ? null : invoice.copy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }
}
