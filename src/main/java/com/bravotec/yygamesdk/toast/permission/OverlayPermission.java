/*
 * Answers whether the app may draw overlay windows. Below API 23, RomDetector picks a vendor check
 * from the rom package, testing the ROMs in a fixed order so the first match decides. From API 23,
 * or when no listed ROM matches, checkSystemOverlay decides. That fallback sends isMeizuRom
 * devices back to checkMeizu and otherwise calls Settings.canDrawOverlays through reflection.
 */
package com.bravotec.yygamesdk.toast.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bravotec.yygamesdk.toast.permission.rom.RomDetector;
import com.bravotec.yygamesdk.toast.permission.rom.HuaweiOverlayCheck;
import com.bravotec.yygamesdk.toast.permission.rom.MeizuOverlayCheck;
import com.bravotec.yygamesdk.toast.permission.rom.MiuiOverlayCheck;
import com.bravotec.yygamesdk.toast.permission.rom.OppoOverlayCheck;
import com.bravotec.yygamesdk.toast.permission.rom.QikuOverlayCheck;

import java.lang.reflect.Method;

public class OverlayPermission {

    /**
     * 权限判断
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The order matters only when several detectors report true. On API 21, a device where
            // both isMiuiRom and isMeizuRom hold is decided by checkMiui alone.
            if (RomDetector.isMiuiRom()) {
                return checkMiui(context);
            } else if (RomDetector.isMeizuRom()) {
                return checkMeizu(context);
            } else if (RomDetector.isHuaweiRom()) {
                return checkHuawei(context);
            } else if (RomDetector.isQikuRom()) {
                return checkQiku(context);
            } else if (RomDetector.isOppoRom()) {
                return checkOppo(context);
            }
        }
        return checkSystemOverlay(context);
    }

    private static boolean checkHuawei(Context context) {
        return HuaweiOverlayCheck.checkOverlayPermission(context);
    }

    private static boolean checkMiui(Context context) {
        return MiuiOverlayCheck.checkOverlayPermission(context);
    }

    private static boolean checkMeizu(Context context) {
        return MeizuOverlayCheck.checkOverlayPermission(context);
    }

    private static boolean checkQiku(Context context) {
        return QikuOverlayCheck.checkOverlayPermission(context);
    }

    private static boolean checkOppo(Context context) {
        return OppoOverlayCheck.checkOverlayPermission(context);
    }

    // 默认调用系统方法
    private static boolean checkSystemOverlay(Context context) {
        // This is tested before the API level, so isMeizuRom devices use checkMeizu at every API
        // level instead of the system setting.
        if (RomDetector.isMeizuRom()) {
            return checkMeizu(context);
        } else {
            // Starts as true, so it stays true when no listed ROM matched below API 23, or when
            // the reflective call throws.
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Looked up by reflection on each call. Settings.canDrawOverlays is static,
                    // which is why the receiver passed to invoke is null.
                    Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    // The failure is logged, and result stays true.
                    Log.e("OpPermissionUtils", Log.getStackTraceString(e));
                }
            }
            return result;
        }

    }
}
