/*
 * Result event for placing a pre-order. It holds payment-channel data (prepay id, order string,
 * signature, nonce, timestamp, H5 URL) together with returned points, order status and an optional
 * earned medal.
 */
package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 预下单结果
 */
public class PreOrderResult extends BaseResultEvent {
    public String prePayId;//预支付单号
    public String orderNo;//商户订单号
    public String orderStr;//订单字符串
    public String sign; //签名
    public String nonceStr;
    public int returnScore; //返还积分
    public String orderOid;
    public String mwebUrl; //H5支付url
    public String payType;//支付渠道
    public String notifyUrl;//通知url
    public long timeStamp; //时间戳
    public MedalBean medal; //勋章
    public int orderStatus;
}
