/*
 * Thin wrappers over one private SharedPreferences file; writes use apply, so they reach disk
 * asynchronously but readers see them at once.
 */
package com.bravotec.yygamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static final String PREFS_NAME = "yy_game_sdk";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Null when the key is absent.
        return getPrefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    public static boolean hasKey(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * 用户的充值总额，按uid保存
     */
    public static float getPayCount(Context context, String uid) {
        // The uid itself is the key, so it shares one namespace with every other key in this file;
        // a missing uid reads as 0.
        return getPrefs(context).getFloat(uid, 0f);
    }

    /**
     * 累加用户的充值总额
     */
    public static void addPayCount(Context context, String uid, float amount) {
        // Reads the stored total and writes the sum back, so a stored 30.5 plus 20 becomes 50.5.
        putFloat(context, uid, getPayCount(context, uid) + amount);
    }
}
