/*
 * Keeps a shared registry of in-flight RxJava requests, keyed by their Disposable and labelled
 * with a caller tag, and gives access to a new RetrofitBuilder and to the token held by
 * HeaderManager. Requests enter through addRequest and are cancelled as a group through
 * cancelByTag. Both methods are synchronized on the class, so their updates to the map never
 * interleave.
 */
package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.net.http.builder.RetrofitBuilder;
import com.bravotec.yygamesdk.net.http.header.HeaderManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public final class HttpUtils {
    /**
     * Pending requests and their tags. A finished request reports isDisposed(), so it is dropped
     * when the next one is added.
     */
    private static final Map<Disposable, String> requests = new HashMap<>();

    public static RetrofitBuilder newBuilder() {
        return new RetrofitBuilder();
    }

    /**
     * 设置 Token
     */
    public static void setAuthToken(String token) {
        HeaderManager.getInstance().setToken(token);
    }

    /**
     * 登记请求,由BaseObserver订阅时调用
     */
    public static synchronized void addRequest(String tag, Disposable disposable) {
        Iterator<Disposable> iterator = requests.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDisposed()) {
                iterator.remove();
            }
        }
        requests.put(disposable, tag);
    }

    /**
     * 取消该标签下未完成的请求
     */
    public static synchronized void cancelByTag(String tag) {
        // Every entry whose tag equals the argument is disposed and removed, so one tag can cancel
        // several requests. A null tag throws, because equals is called on it.
        Iterator<Map.Entry<Disposable, String>> iterator = requests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Disposable, String> entry = iterator.next();
            if (tag.equals(entry.getValue())) {
                entry.getKey().dispose();
                iterator.remove();
            }
        }
    }

}
