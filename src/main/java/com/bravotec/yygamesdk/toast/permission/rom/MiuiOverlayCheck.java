/*
 * Overlay permission check for MIUI ROMs, which simply delegates to the shared app-op query.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.content.Context;

/**
 * 小米的悬浮窗权限
 */
public class MiuiOverlayCheck {

    public static boolean checkOverlayPermission(Context context) {
        return AppOpsCheck.checkOverlayOp(context);
    }
}
