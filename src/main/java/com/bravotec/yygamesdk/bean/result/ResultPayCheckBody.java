package com.bravotec.yygamesdk.bean.result;

/**
 * Pay check response. A non-empty changePayUrl sends the payment to that web page instead of the
 * SDK's own pay page.
 */
public class ResultPayCheckBody {
    //切换支付地址
    private String changePayUrl;

    /**
     * Null or an empty string keeps the SDK's own pay page.
     */
    public String getChangePayUrl() {
        return changePayUrl;
    }
}
