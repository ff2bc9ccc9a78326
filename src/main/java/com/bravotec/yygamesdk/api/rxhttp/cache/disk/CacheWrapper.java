/*
 * Wraps a DiskLruCache; constructing it only checks that the cache is non-null.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache.disk;

import com.bravotec.yygamesdk.api.rxhttp.util.Utils;

public class CacheWrapper {
    public CacheWrapper(DiskLruCache disk) {
        Utils.checkNotNull(disk, "disk==null");
    }
}
