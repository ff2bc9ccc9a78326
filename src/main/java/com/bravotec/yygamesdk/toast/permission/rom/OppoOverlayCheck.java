/*
 * Overlay permission check for OPPO ROMs, which simply delegates to the shared app-op query.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.content.Context;

/**
 * OPPO的悬浮窗权限
 */
public class OppoOverlayCheck {

    public static boolean checkOverlayPermission(Context context) {
        return AppOpsCheck.checkOverlayOp(context);
    }
}
