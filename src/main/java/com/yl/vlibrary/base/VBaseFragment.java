/*
 * A Fragment base that inflates the subclass layout without attaching it and passes the new view
 * to initData before returning it. It funnels permission outcomes to onPermissionsResult the way
 * VBaseActivity does.
 */
package com.yl.vlibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Page base: inflates getLayoutResId and hands the view to initData.
 */
public abstract class VBaseFragment extends Fragment {

    public abstract int getLayoutResId();

    public abstract void initData(View view);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // initData runs inside onCreateView, so getView() is still null there. Subclasses must
        // find views through the view argument.
        initData(view);
        return view;
    }

    /**
     * As VBaseActivity.requestPermission: granted permissions reach onPermissionsResult at once.
     */
    protected void requestPermission(String[] permissions, int requestCode, boolean showMsg, String msg) {
        if (VBaseActivity.allGranted(getActivity(), permissions)) {
            onPermissionsResult(requestCode);
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        // Uses the fragment's own requestPermissions, so the answer comes back to this fragment's
        // onRequestPermissionsResult rather than the activity's.
        requestPermissions(permissions, requestCode);
    }

    protected void onPermissionsResult(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResult(requestCode);
    }
}
