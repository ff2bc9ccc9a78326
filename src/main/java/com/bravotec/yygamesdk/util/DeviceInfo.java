/*
 * Static accessors for device facts: OS name and version, model, Wi-Fi MAC, SIM presence, and
 * reflective reads of system properties.
 */
package com.bravotec.yygamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DeviceInfo {

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Empty string when there is no connection info; otherwise whatever the platform reports.
        return wifiInfo == null ? "" : wifiInfo.getMacAddress();
    }

    /**
     * 是否插入了手机卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only ABSENT and UNKNOWN count as no SIM; states such as PIN-required or not-ready count
        // as inserted.
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 读取系统属性, 读不到时为 null
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is loaded by name; any failure,
            // such as a missing class or denied access, returns null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
