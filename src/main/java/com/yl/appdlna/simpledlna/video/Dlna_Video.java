/*
 * A screen that plays one local video, chosen by index from the shared list PConstant.infoLists
 * and titled with its display name. Playback starts as soon as the layout is set and stops when
 * the screen is destroyed.
 */
package com.yl.appdlna.simpledlna.video;

import android.widget.TextView;
import android.widget.VideoView;

import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.vlibrary.base.VBaseActivity;

/**
 * Plays PConstant.infoLists at the "position" extra.
 */
public class Dlna_Video extends VBaseActivity {
    VideoView videoView;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_video;
    }

    @Override
    protected void initData() {
        // The "position" extra must be a valid index into PConstant.infoLists when this screen
        // starts. A missing extra selects the first item, and an empty or shorter list throws.
        FileInfo info = PConstant.infoLists.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.tv_title)).setText(info.getDisplayName());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(info.getPath());
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the player. videoView is set in initData, which
        // VBaseActivity.onCreate always runs, so it is not null here.
        videoView.stopPlayback();
    }
}
