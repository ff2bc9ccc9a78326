/*
 * Keeps one lazily created shared instance. The volatile field and a second null check under the
 * class lock ensure that concurrent first callers get the same object.
 */
package com.bravotec.yygamesdk.api.rxhttp.header;

public class HeaderManager {
    private static volatile HeaderManager instance;
    private String baseUrl;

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

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
