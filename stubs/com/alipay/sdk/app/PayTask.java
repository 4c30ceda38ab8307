// Stand-in for the Alipay Android SDK's PayTask (billing: not rebuilt). It never reaches Alipay and
// answers every payment as unpaid (resultStatus 6001, "user cancelled"), so no order is ever paid
// through it. Only a test may set another answer, with setResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Returns the result map the SDK hands back: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored here. Alipay's payV2 opens the payment in Alipay
        // and blocks until the user finishes, while this answers at once.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", UNPAID.equals(resultStatus) ? "unpaid" : "");
        return result;
    }

    /** For tests only: the resultStatus the next payments answer; null restores unpaid. */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? UNPAID : status;
    }
}
