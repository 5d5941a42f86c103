package com.bravitec.emro.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 权限都已授予（或系统低于 6.0）时直接回调，否则申请缺少的权限
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        // Below Android 6.0 permissions are granted at install, so none count as missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // Here the callback runs at once; otherwise it comes later through
            // requestPermissionsResult.
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * 在 onRequestPermissionsResult 中调用，全部授予时回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        // Empty results mean the request was cancelled; no callback then.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // One denied permission is enough to skip the callback; there is no callback for a
                // denial.
                return;
            }
        }
        // requestCode is passed on as it came, so the caller tells its requests apart.
        grant.onPermissionGranted(requestCode);
    }
}
