/*
 * Writes debug logging that is controlled by the public static enabled flag, which is off by
 * default. log writes at debug level under TAG or under a tag that is passed in, and error writes
 * at error level, always under TAG.
 */
package com.bravotec.yygamesdk.util;

import android.util.Log;

/**
 * 日志，enabled 打开后才输出
 */
public class Logger {
    private static final String TAG = "YyGameSdk";

    public static boolean enabled = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
