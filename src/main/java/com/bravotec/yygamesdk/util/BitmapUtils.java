/*
 * Saves a bitmap to the system gallery under a time-stamped title.
 */
package com.bravotec.yygamesdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class BitmapUtils {

    /**
     * 保存图片到系统相册，返回是否成功
     */
    public static boolean saveBitmap(Activity activity, Bitmap bitmap) {
        String title = "yy_" + System.currentTimeMillis();
        // insertImage returns null when the insert fails, which becomes false here.
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null) != null;
    }
}
