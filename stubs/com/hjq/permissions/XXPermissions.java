/*
 * Stand-in for the XXPermissions runtime-permission library, which is not served here. Only the
 * grant check the app calls: isGranted(Context, String).
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class XXPermissions {
    private XXPermissions() {
    }

    /**
     * Only the plain runtime check here; the library also handles special permissions through
     * their own settings checks.
     */
    public static boolean isGranted(Context context, String permission) {
        if (context == null || permission == null) return false;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
