/*
 * Base class that DiskLruCache extends; it declares only a no-argument constructor.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache.disk;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 缓存抽象类
 */
public abstract class AbstractCache {

    public AbstractCache() {
        new ReentrantReadWriteLock();
    }
}
