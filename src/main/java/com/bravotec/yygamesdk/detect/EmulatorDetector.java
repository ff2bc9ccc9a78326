/*
 * Reports an emulator when any of several build strings matches by prefix, substring or equality,
 * or when a kernel system property reads "1". The checks are ORed and stop at the first match.
 */
package com.bravotec.yygamesdk.detect;

import android.app.Activity;
import android.os.Build;

import com.bravotec.yygamesdk.util.DeviceInfo;

/**
 * 模拟器检测：系统编译信息和 qemu 属性
 */
public class EmulatorDetector {

    public static boolean isEmulator(Activity activity) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || "1".equals(DeviceInfo.getSystemProperty("ro.kernel.qemu"));
    }
}
