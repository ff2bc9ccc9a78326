/*
 * Singleton helper for choosing how to show a toast: a static check of whether the system toast
 * can be used, plus the top activity as the context for a window toast.
 */
package com.bravotec.yygamesdk.toast;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.bravotec.yygamesdk.util.ActivityStackManager;

/**
 * 系统 Toast 依赖通知权限，关闭通知时改用窗口 Toast
 */
public class ToastSupport {
    private static final ToastSupport instance = new ToastSupport();

    public static ToastSupport getInstance() {
        return instance;
    }

    /**
     * True on Android 11 and later whatever the notification settings are; below that, true only
     * while notifications are enabled for the app.
     */
    public static boolean canUseSystemToast(Context context) {
        // 从 Android 11 起文字 Toast 由系统显示，也没有可借用的视图
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 显示窗口 Toast 用的当前页面，没有时为null
     */
    public Context getContext() {
        return ActivityStackManager.getInstance().currentActivity();
    }
}
