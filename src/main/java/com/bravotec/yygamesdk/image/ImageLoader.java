/*
 * Builder-style loader: each with() call makes a fresh instance, and the load, placeholder and
 * error setters return that instance for chaining before into() starts the work. Every load shares
 * one three-thread pool. The network read runs there, and the result goes back through a
 * main-looper Handler because views may only be touched on the main thread. The view's tag carries
 * the url, so only the newest request for a view may set its image.
 */
package com.bravotec.yygamesdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: shows the placeholder, downloads the image on a background thread and sets it on the
 * main thread, or the error image when the download fails.
 * <pre>ImageLoader.with(context).load(url).placeholder(resId).error(resId).into(imageView);</pre>
 */
public class ImageLoader {

    /**
     * Caps concurrent downloads at three; further into() calls wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private String url;
    private int placeholderId;
    private int errorId;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    public void into(final ImageView imageView) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The view remembers the last url asked for, so a recycled list row drops an older load.
        imageView.setTag(url);
        imageView.setImageResource(placeholderId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network read on a pool thread; null stands for any kind of failure.
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageView.getTag())) return;
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            // Decode failures also end here, because a null from decodeStream is
                            // treated like a failed download.
                            imageView.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, so a stalled host frees the pool
            // thread instead of holding it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including after a successful return, and releases the
                // connection.
                connection.disconnect();
            }
        }
    }

}
