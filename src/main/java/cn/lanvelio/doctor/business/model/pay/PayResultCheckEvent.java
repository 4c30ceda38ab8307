/*
 * Carries the outcome of a payment check as a result event. It holds the pay type, the status code
 * the client reported, the result the server confirmed and the returned score, each behind a plain
 * getter and setter with no checks.
 */
package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 支付结果查询：支付方式、客户端返回的状态码、服务端确认的结果（SUCCESS/FAIL）和返还的绿豆
 */
public class PayResultCheckEvent extends BaseResultEvent {
    private String payType;
    private String resultStatus;
    private String result;
    /**
     * Stays 0 unless the setter is called.
     */
    private int returnScore;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getReturnScore() {
        return returnScore;
    }

    public void setReturnScore(int returnScore) {
        this.returnScore = returnScore;
    }
}
