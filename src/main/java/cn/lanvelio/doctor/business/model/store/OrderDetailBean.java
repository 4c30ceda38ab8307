/*
 * Holds one order's full detail: the goods, the score, coupon, discount, freight and amounts, the
 * status code, the receiver's address, the courier and tracking entries, and the invoice fields.
 * Every field is public; all but four also have a read-only getter, and there are no setters.
 * Nothing here validates or derives a value, so each getter returns exactly what was assigned.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 订单详情
 */

public class OrderDetailBean extends BaseResultEvent {

    public String gcode;
    /**
     * recordId, recordNo, totalAmount and ebookInfo have no getter, so code that needs them reads
     * the public fields.
     */
    public int recordId;
    public String goodsName;
    public boolean needSend;// 是否物品订单（true：物品订单，false：虚拟订单）
    public String goodsPic;
    public String recordNo;
    public int coupon;
    public int score;
    public String goodsType;
    public String goodsTypeName;
    public int discount;
    public int freight;
    public String refOpenId;
    public String relateMobile;
    public int totalAmount;
    public int payAmount;
    public String amountDesc;// 消费说明
    public String goodsDesc;
    public String ebookInfo;
    public String target;
    public int status;// 订单状态（0：已申请，1：已支付，2：已发货， 3：已取消， 4：退款处理）
    public String receiver;
    public String province;
    public String city;
    public String area;
    public String address;
    public String receiverMobile;
    public String expressCompany;// 物流公司
    public String expressNumber;// 物流单号
    /**
     * Creation time is kept as a string; nothing in this class parses it.
     */
    public String created;
    /**
     * One ExpressInfo per tracking step; null until assigned, and getExpressInfos hands back that
     * same null.
     */
    public List<ExpressInfo> expressInfos;
    /**
     * The order number, the order's openId and its invoice: filled for pay orders (my orders),
     * absent in lottery records.
     */
    public String orderNo;
    public String openId;
    public String invoiceTitle;
    public String invoiceContent;
    public boolean canCommitInvoice;// 是否还能开发票

    /**
     * Getters only return the field; with no setters, values are set by writing the public fields
     * directly.
     */
    public String getOrderNo() {
        return orderNo;
    }

    public String getOpenId() {
        return openId;
    }

    public String getGcode() {
        return gcode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public boolean isNeedSend() {
        return needSend;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public int getCoupon() {
        return coupon;
    }

    public int getScore() {
        return score;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public int getDiscount() {
        return discount;
    }

    public int getFreight() {
        return freight;
    }

    public String getRefOpenId() {
        return refOpenId;
    }

    public String getRelateMobile() {
        return relateMobile;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Returns the raw status code as stored; no mapping to text happens here.
     */
    public int getStatus() {
        return status;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getCreated() {
        return created;
    }

    public List<ExpressInfo> getExpressInfos() {
        return expressInfos;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public boolean isCanCommitInvoice() {
        return canCommitInvoice;
    }

    /**
     * One tracking step with its time and message, both kept as strings and exposed as public
     * fields and getters.
     */
    public static class ExpressInfo {
        public String time;
        public String msg;

        public String getTime() {
            return time;
        }

        public String getMsg() {
            return msg;
        }
    }
}
