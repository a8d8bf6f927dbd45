package com.yl.vlibrary.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.yl.vlibrary.app.LApp;

/**
 * Asks the activity in front for one permission when it is not granted yet; VBaseActivity hands
 * the answer back through onResult.
 */
public class PermissionManager {
    static final int REQUEST_CODE = 4071;
    private static PermissionCallBack pending;

    public static void requestPermission(String permission, String msg, PermissionCallBack callBack) {
        if (XXPermissions.isGranted(LApp.getContext(), permission)) {
            callBack.onGranted();
            return;
        }
        Activity activity = LApp.getActivityTop();
        if (activity == null) {
            callBack.onDenied();
            return;
        }
        pending = callBack;
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * @return true when the answer was for a request made here.
     */
    public static boolean onResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return false;
        }
        PermissionCallBack callBack = pending;
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
        return true;
    }

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }
}
