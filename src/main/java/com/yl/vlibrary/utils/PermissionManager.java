/*
 * Checks a permission against the application context, then asks through the front activity
 * tracked by LApp. The answer is reported by calling exactly one method of the callback. When no
 * front activity can take a result request, the callback hears onDenied at once without asking.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.XXPermissions;
import com.yl.vlibrary.app.LApp;

/**
 * Asks the activity in front for one permission when it is not granted yet; the answer comes
 * back through that activity's ActivityResultRegistry, whatever screen it is.
 */
public class PermissionManager {
    /**
     * One fixed key shared by every request made through this class.
     */
    private static final String KEY = "PermissionManager";

    public static void requestPermission(String permission, String msg, final PermissionCallBack callBack) {
        if (XXPermissions.isGranted(LApp.getContext(), permission)) {
            callBack.onGranted();
            return;
        }
        Activity activity = LApp.getActivityTop();
        // instanceof is false for null too, so a missing front activity also takes this branch.
        if (!(activity instanceof ComponentActivity)) {
            callBack.onDenied();
            return;
        }
        // The message toast shows only when the system dialog is about to be requested.
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        // a new request under the same key replaces the callback of one still unanswered
        ((ComponentActivity) activity).getActivityResultRegistry().register(KEY,
                new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        if (granted) {
                            callBack.onGranted();
                        } else {
                            callBack.onDenied();
                        }
                    }
                }).launch(permission);
    }

    public interface PermissionCallBack {
        void onGranted();

        void onDenied();
    }
}
