/*
 * Wraps a payment result map and keeps only its resultStatus entry; a map without that key leaves
 * it null.
 */
package com.bravotec.yygamesdk.bean.result;

import java.util.Map;

/**
 * Result map of PayTask.payV2. resultStatus "9000" means paid.
 */
public class ResultAliPay {
    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
