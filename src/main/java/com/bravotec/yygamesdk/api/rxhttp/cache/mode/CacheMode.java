package com.bravotec.yygamesdk.api.rxhttp.cache.mode;

/**
 * 缓存模式
 */
public enum CacheMode {
    //不使用缓存
    NO_CACHE
}
