/*
 * Checks the converter, then opens the disklrucache library's cache in the given folder with
 * valueCount values per entry and maxSize bytes, and closes it at once. An IOException is printed
 * and swallowed, so construction still finishes if the open fails.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache.disk;

import com.bravotec.yygamesdk.api.rxhttp.cache.converter.Converter;
import com.bravotec.yygamesdk.api.rxhttp.util.Utils;

import java.io.File;
import java.io.IOException;

public class DiskLruCache extends AbstractCache {

    public DiskLruCache(Converter converter, File file, int valueCount, long maxSize) {
        Utils.checkNotNull(converter, "diskConverter ==null");
        try {
            com.jakewharton.disklrucache.DiskLruCache.open(file, valueCount, 1, maxSize).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
