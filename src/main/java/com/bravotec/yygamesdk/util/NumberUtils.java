/*
 * Static helpers: lenient number parsing with defaults, masking of ID and phone numbers, joining,
 * and Intent-based helpers for opening urls and checking or launching other apps.
 */
package com.bravotec.yygamesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        try {
            // Trims first, so " 42 " parses as 42; null, empty or non-numeric input returns
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloatSafe(String value, float defaultValue) {
        try {
            // Same trimming and fallback as parseInt; Float.parseFloat also accepts forms such as
            // 1e3 and NaN.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 身份证号只显示首尾各4位
     */
    public static String maskIdNo(String idNo) {
        return maskMiddle(idNo, 4, 4);
    }

    /**
     * 手机号隐藏中间4位
     */
    public static String formatPhone(String phone) {
        return maskMiddle(phone, 3, 4);
    }

    private static String maskMiddle(String text, int head, int tail) {
        // Null or empty text, and text no longer than head plus tail, comes back unchanged.
        if (TextUtils.isEmpty(text) || text.length() <= head + tail) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.substring(0, head));
        // Every middle character becomes a star: 12345678901 gives 123****8901, and an 18-digit ID
        // keeps 4 at each end with 10 stars between.
        for (int i = head; i < text.length() - tail; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - tail)).toString();
    }

    public static String join(Collection<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an Activity, because a plain context cannot start an
        // activity otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The list can be null when no processes are reported, and that counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, and its importance must be
            // FOREGROUND.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package has no launcher activity, in which case nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
