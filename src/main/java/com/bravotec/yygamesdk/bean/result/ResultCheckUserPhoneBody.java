package com.bravotec.yygamesdk.bean.result;

/**
 * Phone check response. status is the String "true" when the phone is bound to an account.
 */
public class ResultCheckUserPhoneBody {
    //手机号是否已注册
    private String status;

    /**
     * Compare with "true" as text; any other value, null included, means the phone is not bound.
     */
    public String getStatus() {
        return status;
    }
}
