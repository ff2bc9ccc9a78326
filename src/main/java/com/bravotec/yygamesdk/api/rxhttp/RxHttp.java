/*
 * Keeps HTTP and cache settings for the whole process in a singleton that is created on first use
 * and needs an Application registered through init first. Every static getter goes through
 * getInstance, which calls checkInit, so any getter called before init throws
 * ExceptionInInitializerError. The constructor prepares one shared CacheConfig.Builder with the
 * stored Application and a DefaultConverter. getCacheConfig builds a new CacheConfig from that
 * builder on each call. setBaseUrl passes the URL straight to HeaderManager without touching the
 * singleton.
 */
package com.bravotec.yygamesdk.api.rxhttp;

import android.app.Application;
import android.content.Context;

import com.bravotec.yygamesdk.api.rxhttp.cache.CacheConfig;
import com.bravotec.yygamesdk.api.rxhttp.cache.converter.DefaultConverter;
import com.bravotec.yygamesdk.api.rxhttp.cache.mode.CacheMode;
import com.bravotec.yygamesdk.api.rxhttp.header.HeaderManager;
import com.bravotec.yygamesdk.api.rxhttp.request.RequestManager;

import okhttp3.OkHttpClient;

import java.io.File;

public final class RxHttp {
    /**
     * volatile so that the double-checked locking in getInstance only ever hands other threads a
     * fully constructed object.
     */
    private static volatile RxHttp instance;
    /**
     * Set only by init and read by the constructor, so init must run before the first getInstance
     * for the builder to get a context.
     */
    private static Application application;

    private RequestManager requestManager;

    private CacheConfig.Builder builder;

    private CacheMode cacheMode;
    //缓存存在的时长，超过该时间认为无效
    private long cacheMaxAge;
    //缓存空间大小
    private long cacheSize;
    /**
     * 全局缓存路径
     */
    private File cacheDir;

    private OkHttpClient client = null;


    private RxHttp() {
        // Because getInstance checks application before constructing, the builder always receives
        // a non-null context here.
        builder = new CacheConfig.Builder()
                .setContext(application)
                .setConverter(new DefaultConverter());
        // Caching starts off, and a max age of -1 matches the CacheConfig.Builder default.
        cacheMode = CacheMode.NO_CACHE;
        cacheMaxAge = -1;
    }

    public static RxHttp getInstance() {
        checkInit();
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (RxHttp.class) {
                if (instance == null) {
                    instance = new RxHttp();
                }
            }
        }
        return instance;
    }

    public static void init(Application app) {
        // Calling init again replaces the stored Application, but an instance already created
        // keeps the builder made with the earlier context.
        application = app;
    }

    /**
     * 获取全局Context
     */
    public static Context getContext() {
        checkInit();
        return application;
    }

    private static void checkInit() {
        if (application != null) return;
        throw new ExceptionInInitializerError("请先在全局Application中调用 RxHttp.init() 初始化！");
    }

    /**
     * 获取缓存配置
     */
    public static CacheConfig getCacheConfig() {
        // Each call runs build again, which may create the cache directory, compute a size and
        // open the disk cache, then returns a new CacheConfig.
        return getInstance().builder.build();
    }

    /**
     * 获取当前Builder实例
     */
    public static CacheConfig.Builder getBuilder() {
        // Hands out the shared builder itself, so changes made through it show up in later
        // getCacheConfig results.
        return getInstance().builder;
    }

    /**
     * 请求管理类
     */
    public static RequestManager getRequestManager() {
        return getInstance().requestManager;
    }

    /**
     * 获取全局缓存模式
     *
     * @return 全局缓存模式
     */
    public static CacheMode getCacheMode() {
        return getInstance().cacheMode;//缓存模式
    }

    /**
     * 获取全局缓存有效期
     *
     * @return 全局缓存有效期，默认-1
     */
    public static long getCacheMaxAge() {
        return getInstance().cacheMaxAge;
    }

    /**
     * 获取设置的缓存大小空间
     *
     * @return 缓存的大小空间
     */
    public static long getCacheSize() {
        return getInstance().cacheSize;
    }

    /**
     * 获取缓存文件夹
     */
    public static File getCacheDir() {
        return getInstance().cacheDir;
    }

    public static OkHttpClient getClient() {
        return getInstance().client;
    }

    public static void setBaseUrl(String base) {
        HeaderManager.getInstance().setBaseUrl(base);
    }
}
