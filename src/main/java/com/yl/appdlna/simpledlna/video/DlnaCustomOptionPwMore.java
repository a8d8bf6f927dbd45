/*
 * A focusable popup built from dlna_pw_more whose three rows each report a fixed integer to one
 * Success callback and then close the popup. The caller shows it and branches on the code it
 * receives.
 */
package com.yl.appdlna.simpledlna.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yl.appdlna.R;

/**
 * A video row's more menu: 投屏 (1), 重命名 (3), 删除 (4). A tap reports the code and closes it.
 */
public class DlnaCustomOptionPwMore extends PopupWindow {

    public DlnaCustomOptionPwMore(Context context, Success success) {
        super(LayoutInflater.from(context).inflate(R.layout.dlna_pw_more, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable is set so that the outside-touch setting below takes
        // effect and a tap outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        bind(R.id.tv_dlna, 1, success);
        bind(R.id.tv_rename, 3, success);
        bind(R.id.tv_delete, 4, success);
    }

    private void bind(int id, int code, Success success) {
        getContentView().findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so anything it starts happens while the popup
                // is still showing.
                success.Success(code);
                dismiss();
            }
        });
    }

    public interface Success {
        void Success(int type);
    }
}
