package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.net.http.builder.RetrofitBuilder;
import com.bravotec.yygamesdk.net.http.header.HeaderManager;

/**
 * Static helpers only. Each newBuilder call returns a new, independent RetrofitBuilder.
 */
public final class HttpUtils {

    public static RetrofitBuilder newBuilder() {
        return new RetrofitBuilder();
    }

    /**
     * 设置 Token
     */
    public static void setAuthToken(String token) {
        // The token is stored in the shared HeaderManager singleton, so it applies to every client
        // that reads headers from there.
        HeaderManager.getInstance().setToken(token);
    }

}
