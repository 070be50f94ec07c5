// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing stand-in: with
// no payment service here every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's status for a payment that did not go through. */
    private static final String STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Always answers failed and ignores both arguments, while Alipay's call runs a real payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", STATUS_FAILED);
        answer.put("result", "");
        answer.put("memo", "payment not completed");
        return answer;
    }
}
