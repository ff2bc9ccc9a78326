/*
 * Reads the app's overlay app-op through a reflective call to AppOpsManager.checkOp; the per-ROM
 * check classes all share it.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 各ROM在 6.0 以下都把悬浮窗权限记在 AppOps 里（OP_SYSTEM_ALERT_WINDOW = 24）
 */
class AppOpsCheck {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    static boolean checkOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat this check treats the permission as granted.
            return true;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Looked up by reflection using an int op code, the app's uid and its package name.
            Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; ignored, errored or default modes all return false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("OpPermissionUtils", Log.getStackTraceString(e));
        }
        // Reached only after a reflection failure, which is logged; the permission then counts as
        // not granted.
        return false;
    }
}
