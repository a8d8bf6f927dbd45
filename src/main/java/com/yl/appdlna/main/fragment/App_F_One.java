/*
 * A page whose four buttons each start one casting screen. The image and audio pickers get a
 * "type" tag and "target" set to "quick". Video reopens App_A_Main2 with "index" 2 instead of
 * opening a picker. The link button opens LinkToupinActivity with no extras.
 */
package com.yl.appdlna.main.fragment;

import android.content.Intent;
import android.view.View;

import com.yl.appdlna.R;
import com.yl.appdlna.main.App_A_Main2;
import com.yl.appdlna.main.activity.Dlna_ChooseAudio;
import com.yl.appdlna.main.activity.Dlna_ChooseImage;
import com.yl.appdlna.main.activity.LinkToupinActivity;
import com.yl.vlibrary.base.VBaseFragment;

/**
 * 一键投屏: the entries to the casting screens.
 */
public class App_F_One extends VBaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_one;
    }

    @Override
    public void initData(View view) {
        // Each listener builds a fresh Intent on every tap. Repeated taps therefore start repeated
        // copies of the screen unless its launch mode says otherwise.
        view.findViewById(R.id.tv_image).setOnClickListener(v -> startActivity(new Intent(getActivity(), Dlna_ChooseImage.class)
                .putExtra("type", "dlna_choose_image").putExtra("target", "quick")));
        view.findViewById(R.id.tv_audio).setOnClickListener(v -> startActivity(new Intent(getActivity(), Dlna_ChooseAudio.class)
                .putExtra("type", "dlna_choose_audio").putExtra("target", "quick")));
        view.findViewById(R.id.tv_video).setOnClickListener(v -> startActivity(new Intent(getActivity(), App_A_Main2.class).putExtra("index", 2)));
        view.findViewById(R.id.tv_link).setOnClickListener(v -> startActivity(new Intent(getActivity(), LinkToupinActivity.class)));
    }
}
