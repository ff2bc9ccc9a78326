/*
 * Holds fixed disk-cache settings that are made through Builder, which fills in defaults when
 * build is called. The directory comes from the context under "data-cache", the converter defaults
 * to DefaultConverter, the size is derived from the volume, the max age is raised to at least -1
 * and the value count to at least 1. The constructor copies the builder's fields and opens a
 * DiskLruCache over the directory, so building a config touches the file system. toBuilder returns
 * a Builder preset with a config's values, so a variant can be built from it.
 */
package com.bravotec.yygamesdk.api.rxhttp.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.bravotec.yygamesdk.api.rxhttp.cache.converter.Converter;
import com.bravotec.yygamesdk.api.rxhttp.cache.converter.DefaultConverter;
import com.bravotec.yygamesdk.api.rxhttp.cache.disk.CacheWrapper;
import com.bravotec.yygamesdk.api.rxhttp.cache.disk.DiskLruCache;
import com.bravotec.yygamesdk.api.rxhttp.util.Utils;

import java.io.File;

public final class CacheConfig {

    private final Context context;
    //缓存目录
    private final File directory;
    //最大空间
    private final long maxSize;
    //缓存在文件系统中占用的文件个数，默认一个
    private final int valueCount;
    private final String cacheName;
    //缓存存在的时长，超过该时间认为无效
    private final long maxAge;
    private final Converter converter;

    private CacheConfig(Builder builder) {
        context = builder.context;
        cacheName = builder.cacheName;
        maxAge = builder.maxAge;
        directory = builder.directory;
        valueCount = builder.valueCount;
        maxSize = builder.maxSize;
        converter = builder.converter;
        // The constructor opens the disk cache in directory with the final valueCount and maxSize,
        // and the wrapper checks that the cache object is non-null.
        new CacheWrapper(new DiskLruCache(converter, directory, valueCount, maxSize));
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private Context context;
        private File directory;
        private long maxSize;
        private int valueCount;
        private String cacheName;
        private long maxAge;
        private Converter converter = new DefaultConverter();

        public Builder() {
            // Defaults: a max age of -1 and one value per cache entry.
            maxAge = -1;
            valueCount = 1;
        }

        public Builder(CacheConfig config) {
            // Copies every field, including directory, so a config built from this builder keeps
            // the same folder and skips the context lookup.
            context = config.context;
            valueCount = config.valueCount;
            maxSize = config.maxSize;
            directory = config.directory;
            converter = config.converter;
            context = config.context;
            cacheName = config.cacheName;
            maxAge = config.maxAge;

        }

        /**
         * Takes 1/50 of the total size of the file system holding dir, limited to the range 5 MB
         * to 50 MB.
         */
        private static long calculateMaxSize(File dir) {
            StatFs info;
            long size = 0;
            try {
                info = new StatFs(dir.getAbsolutePath());
                // Casting to long before multiplying keeps block count times block size from
                // overflowing int. Example: 4,000,000 blocks of 4096 bytes is about 16.4 GB, and
                // one fiftieth is about 328 MB.
                size = info.getBlockCount() * (long) info.getBlockSize() / 50;
            } catch (IllegalArgumentException ignored) {
            }
            // The result is clamped: 328 MB becomes the 50 MB cap, and 2 MB, or 0 after a StatFs
            // IllegalArgumentException, becomes the 5 MB floor.
            return Math.max(Math.min(size, 1024 * 1024 * 50), 1024 * 1024 * 5);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setCacheName(String cacheName) {
            this.cacheName = cacheName;
            return this;
        }

        public Builder setMaxAge(long maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public CacheConfig build() {
            // A directory copied in by toBuilder is kept as it is; otherwise the directory is
            // derived from the context.
            if (directory == null && context != null) {
                directory = getCacheDirectory(context, "data-cache");
            }
            // With neither a context nor a copied directory, directory is still null when it
            // reaches this check.
            Utils.checkNotNull(directory, "diskDir==null");

            // The result of mkdirs is not checked, so a failure to create the folder is not
            // reported here.
            if (!directory.exists()) {
                //noinspection ResultOfMethodCallIgnored
                directory.mkdirs();
            }

            if (converter == null) {
                converter = new DefaultConverter();
            }

            // Any maxSize of zero or less means the size is computed from the volume; a fresh
            // Builder starts at 0 and so is always computed.
            if (maxSize <= 0) {
                maxSize = calculateMaxSize(directory);
            }

            // Values below -1 are raised, so -5 becomes -1, while -1 and larger values stay as
            // they are.
            maxAge = Math.max(-1, maxAge);
            // A valueCount of 0 or less becomes 1.
            valueCount = Math.max(1, valueCount);
            return new CacheConfig(this);
        }

        /**
         * 获取缓存地址
         */
        public File getCacheDirectory(Context context, String uniqueName) {
            // Uses the external cache folder when external storage is mounted or not removable.
            // Otherwise, or if that folder is null, it uses the internal cache folder, then
            // appends uniqueName, e.g. ".../data-cache".
            File cacheDir;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheDir = context.getExternalCacheDir();
            } else {
                cacheDir = null;
            }
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            return new File(cacheDir.getPath() + File.separator + uniqueName);
        }
    }
}
