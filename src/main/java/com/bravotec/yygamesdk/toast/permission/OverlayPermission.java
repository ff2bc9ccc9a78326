package com.bravotec.yygamesdk.toast.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bravotec.yygamesdk.toast.permission.rom.RomDetector;
import com.bravotec.yygamesdk.toast.permission.rom.RomOverlayCheckA;
import com.bravotec.yygamesdk.toast.permission.rom.RomOverlayCheckB;
import com.bravotec.yygamesdk.toast.permission.rom.RomOverlayCheckC;
import com.bravotec.yygamesdk.toast.permission.rom.RomOverlayCheckD;
import com.bravotec.yygamesdk.toast.permission.rom.RomOverlayCheckE;

import java.lang.reflect.Method;

public class OverlayPermission {

    /**
     * 权限判断
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomDetector.isRomC()) {
                return checkRomC(context);
            } else if (RomDetector.isRomB()) {
                return checkRomB(context);
            } else if (RomDetector.isRomA()) {
                return checkRomA(context);
            } else if (RomDetector.isRomE()) {
                return checkRomE(context);
            } else if (RomDetector.isRomD()) {
                return checkRomD(context);
            }
        }
        return checkSystemOverlay(context);
    }

    private static boolean checkRomA(Context context) {
        return RomOverlayCheckA.checkOverlayPermission(context);
    }

    private static boolean checkRomC(Context context) {
        return RomOverlayCheckC.checkOverlayPermission(context);
    }

    private static boolean checkRomB(Context context) {
        return RomOverlayCheckB.checkOverlayPermission(context);
    }

    private static boolean checkRomE(Context context) {
        return RomOverlayCheckE.checkOverlayPermission(context);
    }

    private static boolean checkRomD(Context context) {
        return RomOverlayCheckD.checkOverlayPermission(context);
    }

    // 默认调用系统方法
    private static boolean checkSystemOverlay(Context context) {
        if (RomDetector.isRomB()) {
            return checkRomB(context);
        } else {
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e("OpPermissionUtils", Log.getStackTraceString(e));
                }
            }
            return result;
        }

    }
}
