/*
 * Static predicates, each guessing one vendor ROM from Build fields or a system property; they are
 * independent, so more than one can be true.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.os.Build;
import android.text.TextUtils;

import com.bravotec.yygamesdk.util.DeviceInfo;

/**
 * 按系统编译信息和系统属性判断厂商ROM
 */
public class RomDetector {

    /**
     * 华为 EMUI
     */
    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    /**
     * 魅族 Flyme
     */
    public static boolean isMeizuRom() {
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 小米 MIUI
     */
    public static boolean isMiuiRom() {
        // True when the MIUI version property is non-empty; a failed property read yields null,
        // which also counts as not MIUI.
        return !TextUtils.isEmpty(DeviceInfo.getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * OPPO ColorOS
     */
    public static boolean isOppoRom() {
        return Build.MANUFACTURER.toUpperCase().contains("OPPO");
    }

    /**
     * 360
     */
    public static boolean isQikuRom() {
        // Matches QIKU in the upper-cased manufacturer, or the literal 360 anywhere in it.
        return Build.MANUFACTURER.toUpperCase().contains("QIKU") || Build.MANUFACTURER.contains("360");
    }
}
