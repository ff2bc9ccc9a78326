/*
 * Debounces clicks with shared static state: a click is refused when it lands on the same view as
 * the last allowed click within the interval, which defaults to 600 ms.
 */
package com.bravotec.yygamesdk.util;

import android.view.View;

public class ClickUtils {
    private static long lastClickTime = 0;
    private static View lastClickView;
    private static long clickIntervalMillis = 600L;

    /**
     * 判断点击间隔
     */
    public static boolean isClickAllowedWithin(View view, long timeInterval) {
        // A different view always passes and restarts the timer, so alternating between two views
        // is never throttled.
        if (lastClickView != view) {
            lastClickView = view;
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: clicks at 1000 and 1400 ms on one view with 600 ms give 400 < 600, so the
        // second is refused, and a refused click does not move lastClickTime.
        if (timeD < timeInterval) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 默认按钮间隔时间
     */
    public static boolean isClickAllowed(View view) {
        return isClickAllowedWithin(view, clickIntervalMillis);
    }
}
