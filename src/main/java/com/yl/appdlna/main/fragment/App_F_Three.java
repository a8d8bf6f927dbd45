/*
 * A page that prefixes the VERSION_NAME of com.yl.frame.BuildConfig with 版本号 and opens
 * IntructionActivity when the instructions text is tapped. The version comes from the BuildConfig
 * of package com.yl.frame, not from this file's own package.
 */
package com.yl.appdlna.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yl.appdlna.R;
import com.yl.appdlna.main.IntructionActivity;
import com.yl.frame.BuildConfig;
import com.yl.vlibrary.base.VBaseFragment;

/**
 * The app's version and the instructions.
 */
public class App_F_Three extends VBaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_three;
    }

    @Override
    public void initData(View view) {
        ((TextView) view.findViewById(R.id.tv_version)).setText("版本号：" + BuildConfig.VERSION_NAME);
        view.findViewById(R.id.tv_intruction).setOnClickListener(v -> startActivity(new Intent(getActivity(), IntructionActivity.class)));
    }
}
