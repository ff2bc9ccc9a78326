/*
 * OkHttp interceptor that copies the current token onto each outgoing request as a header.
 */
package com.bravotec.yygamesdk.net.http.interceptor;

import com.bravotec.yygamesdk.net.http.header.HeaderManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上HeaderManager中的请求头
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every call, so a token set or changed later applies to the next request without
        // rebuilding the client.
        String token = HeaderManager.getInstance().getToken();
        if (token != null) {
            // Requests are immutable; header() on a rebuilt copy replaces any token header that is
            // already there.
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
