/*
 * Lets the user type a video link and casts it through ToupinDetailsActivity, with ads shown
 * around the page. initData binds the views, themes the icons and starts the full-screen ad
 * helper, then wires the buttons. A feed ad is shown on every resume and cancelled by its tag on
 * pause.
 */
package com.yl.appdlna.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.yl.appdlna.R;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

public class LinkToupinActivity extends VBaseActivity {
    EditText etLink;
    ShapeTextView tvPlayer;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_toupin_link;
    }

    @Override
    protected void initData() {
        initViewId();
        setOthers();
        setListener();
    }

    private void initViewId() {
        etLink = findViewById(R.id.et_link);
        tvPlayer = findViewById(R.id.tv_player);
    }

    private void setListener() {
        tvPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayer();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startPlayer() {
        // The text is accepted only when it starts with http, which also admits https, and ends
        // with .mp4. The check is case-sensitive, so a link ending in .MP4 gets the error toast.
        if (TextUtils.isEmpty(Utils.getText(etLink))) {
            Toast.makeText(this, "请输入投屏的视频地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = Utils.getText(etLink);
        if (path.startsWith("http") && path.endsWith(".mp4")) {
            startActivity(new Intent(this, ToupinDetailsActivity.class).putExtra("type", 2).putExtra("path", path));
        } else {
            Toast.makeText(this, "请输入正确的投屏地址以http开头和mp4结尾", Toast.LENGTH_SHORT).show();
        }

    }

    private void setOthers() {
        ThemeUtils.RenderIcon(findViewById(R.id.iv_back), getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_link), getResources().getColor(R.color.ylContentDivIconColor));
        loadFullAd();
    }

    private void loadFullAd() {
        // The success callback is empty, so the result of this ad helper is ignored.
        new Ad_Screen_Utils(this, true, new Ad_Screen_Utils.CQP() {
            @Override
            public void success(boolean can) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    private void loadAd() {
        // The tag toupinlink pairs this feed ad with the cancelTag call in onPause.
        new Ad_Feed_Utils().show_ad(this, findViewById(R.id.m_feed_container), "toupinlink", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("toupinlink");
    }
}
