/*
 * Overlay permission check for Meizu ROMs, which simply delegates to the shared app-op query.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.content.Context;

/**
 * 魅族的悬浮窗权限
 */
public class MeizuOverlayCheck {

    public static boolean checkOverlayPermission(Context context) {
        return AppOpsCheck.checkOverlayOp(context);
    }
}
