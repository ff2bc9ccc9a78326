package com.bravotec.yygamesdk.easypermission;

import java.util.Map;

/**
 * Receives, once per request, each requested permission mapped to GRANT or DENIED.
 */
public interface PermissionCallback {

    /**
     * @param permissions 每个申请的权限及其结果
     */
    void onResult(Map<String, PermissionState> permissions);
}
