/*
 * Checks permissions and, when some are missing on Android 6.0 or later, asks the system through a
 * headless fragment added to the activity. permissions must be called before request, since
 * request loops over that array. The fragment gets the array and the callback through fields,
 * requests them in onCreate, and removes itself before passing the results on.
 */
package com.bravotec.yygamesdk.easypermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态权限申请：已全部授权时直接回调，否则通过无界面的 fragment 向系统申请
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "yy_permission_fragment";
    private static final int REQUEST_CODE = 1001;

    private Activity activity;
    private String[] permissions;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        Map<String, PermissionState> result = new HashMap<>();
        boolean allGranted = true;
        // Duplicate names collapse into one map entry.
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            result.put(permission, granted ? PermissionState.GRANT : PermissionState.DENIED);
            allGranted &= granted;
        }
        // Below API 23 permissions are granted at install, so the checked states are returned as
        // they are, without asking.
        if (allGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onResult(result);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private String[] permissions;
        private PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks for the whole array, granted entries included, so the final map covers every
            // permission.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Map<String, PermissionState> result = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED
                        ? PermissionState.GRANT : PermissionState.DENIED);
            }
            // The fragment removes itself before reporting; commitAllowingStateLoss does not throw
            // when the activity has already saved its state, where commit would.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(result);
        }
    }
}
