/*
 * Overlay permission check for Huawei ROMs, which simply delegates to the shared app-op query.
 */
package com.bravotec.yygamesdk.toast.permission.rom;

import android.content.Context;

/**
 * 华为的悬浮窗权限
 */
public class HuaweiOverlayCheck {

    public static boolean checkOverlayPermission(Context context) {
        return AppOpsCheck.checkOverlayOp(context);
    }
}
