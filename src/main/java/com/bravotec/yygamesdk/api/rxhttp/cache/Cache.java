package com.bravotec.yygamesdk.api.rxhttp.cache;

/**
 * 缓存
 */
interface Cache {
}
