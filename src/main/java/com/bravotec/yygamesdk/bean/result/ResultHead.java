package com.bravotec.yygamesdk.bean.result;

/**
 * Response head. responseCode "00000" means success; any other code is an error with
 * responseMsg as its text.
 */
public class ResultHead {
    //状态码
    private String responseCode;
    //状态信息
    private String responseMsg;

    /**
     * Compare as text with "00000"; parsing it as a number would drop the leading zeros.
     */
    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
