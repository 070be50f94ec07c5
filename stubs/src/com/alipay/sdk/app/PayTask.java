// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing stand-in: with
// no payment service here every payment answers unpaid, unless a test's own call has set the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's status for a payment that did not go through. */
    private static final String STATUS_FAILED = "4000";
    private static final String STATUS_PAID = "9000";

    /** Set only by tests; null means no payment service, so unpaid. */
    private static String statusSetByTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer with; null restores "unpaid". */
    public static void setResultStatusForTest(String resultStatus) {
        statusSetByTest = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = statusSetByTest == null ? STATUS_FAILED : statusSetByTest;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", STATUS_PAID.equals(status) ? orderInfo : "");
        answer.put("memo", STATUS_PAID.equals(status) ? "" : "payment not completed");
        return answer;
    }
}
