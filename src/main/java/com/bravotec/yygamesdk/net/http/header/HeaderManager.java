/*
 * Process-wide holder for the token that RequestInterceptor reads on every request, created lazily
 * with double-checked locking.
 */
package com.bravotec.yygamesdk.net.http.header;

/**
 * 保存请求头信息,由RequestInterceptor加到每个请求上
 */
public class HeaderManager {
    /**
     * Volatile so that no thread can see the reference before construction finishes, which
     * double-checked locking needs.
     */
    private static volatile HeaderManager instance;
    /**
     * Null until it is set; while it is null, no token header is sent.
     */
    private String token;

    private HeaderManager() {
    }

    public static HeaderManager getInstance() {
        if (instance == null) {
            synchronized (HeaderManager.class) {
                if (instance == null) {
                    instance = new HeaderManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
