/*
 * Two-valued outcome of a permission check: granted or denied.
 */
package com.bravotec.yygamesdk.easypermission;

public enum PermissionState {
    GRANT,
    DENIED
}
