/*
 * A FragmentActivity base whose onCreate sets the subclass layout, then calls initView and
 * initData in that order, so views can be found in both. It also wraps the platform permission
 * request so that a subclass hears every outcome through one onPermissionsResult hook, granted or
 * not. The hook gets only the request code, so it must check the permissions itself.
 */
package com.yl.vlibrary.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;

/**
 * Screen base: sets the layout, then runs initView and initData.
 */
public abstract class VBaseActivity extends FragmentActivity {

    protected abstract int intiLayout();

    protected void initView() {
    }

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intiLayout());
        initView();
        initData();
    }

    /**
     * Asks for the permissions with the message shown to the user. When all are already granted,
     * onPermissionsResult runs at once; otherwise it runs when the answer comes.
     */
    protected void requestPermission(String[] permissions, int requestCode, boolean showMsg, boolean must, String msg) {
        if (allGranted(this, permissions)) {
            onPermissionsResult(requestCode);
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // The answer arrives in onRequestPermissionsResult below, which calls onPermissionsResult
        // whether or not the user agreed.
        requestPermissions(permissions, requestCode);
    }

    /**
     * Package-private so VBaseFragment can share it. An empty array counts as all granted, so the
     * hook then runs at once.
     */
    static boolean allGranted(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!XXPermissions.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    protected void onPermissionsResult(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResult(requestCode);
    }
}
