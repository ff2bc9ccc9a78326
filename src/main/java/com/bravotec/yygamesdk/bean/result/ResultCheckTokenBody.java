package com.bravotec.yygamesdk.bean.result;

/**
 * Token check response; token is the refreshed token that replaces the stored one.
 */
public class ResultCheckTokenBody {
    private String token;

    /**
     * Null when the response has no token.
     */
    public String getToken() {
        return token;
    }
}
