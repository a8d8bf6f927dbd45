/*
 * Shows the instruction screen: initData binds the fl_content container, wires the back icon to
 * finish, loads a feed ad into the container under the tag "intruction" and tints the back icon
 * with the title bar color. onPause cancels ad requests under that same tag.
 */
package com.yl.appdlna.main;

import android.view.View;
import android.widget.FrameLayout;

import com.yl.appdlna.R;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

public class IntructionActivity extends VBaseActivity {
    FrameLayout flContent;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_activity_intruction;
    }

    @Override
    protected void initData() {
        // Must be assigned before setOthers, which passes it to the ad loader.
        flContent=findViewById(R.id.fl_content);

        setListener();
        setOthers();
    }

    private void setOthers() {
        new Ad_Feed_Utils().show_ad(this,flContent,"intruction",0);

        //为图标适配字体。
        ThemeUtils.RenderIcon(findViewById(R.id.iv_back),getResources().getColor(R.color.ylTitleBarTitleColor));
    }

    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public  void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("intruction");
    }
}
