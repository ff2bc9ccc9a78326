/*
 * Overlay permission check for 360 ROMs, which simply delegates to the shared app-op query.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.content.Context;

/**
 * 360的悬浮窗权限
 */
public class QikuOverlayCheck {

    public static boolean checkOverlayPermission(Context context) {
        return AppOpsCheck.checkOverlayOp(context);
    }
}
