/*
 * Takes the raw key-value result from the payment client and keeps only its resultStatus entry,
 * which the getter returns unchanged.
 */
package cn.lanvelio.doctor.business.model.pay;

import java.util.Map;

/**
 * 支付宝客户端返回的支付结果（resultStatus 为 9000 成功、8000 处理中、6001 取消等）
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, and so does a missing key.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
