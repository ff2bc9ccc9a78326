// A stand-in for the Alipay SDK's PayTask, for running the SDK under Robolectric.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The answer every payV2 call gives: "6001" (not paid) until a test sets "9000" (paid).
     */
    private static volatile String resultStatus = "6001";

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores the order, which the real payV2 pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "paid" : "not paid");
        return result;
    }
}
