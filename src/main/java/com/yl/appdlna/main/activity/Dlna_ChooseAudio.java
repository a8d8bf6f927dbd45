/*
 * Lists the device's audio files so the user can pick one, preview it, and then either cast it or
 * return its path to the caller. Scanning starts on a worker thread once onPermissionsResult runs,
 * and initRv then builds the list on the UI thread. checkedPosition tracks the single selected
 * row. The adapter's try-listen position and the mediaPlayer field track the one preview that may
 * be playing. The confirm button reads the intent's type and target extras: a quick target opens
 * ToupinDetailsActivity, and any other target sends the path back through setResult.
 */
package com.yl.appdlna.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.lornerel.lib.screening.DLNAPlayer;
import com.yl.appdlna.R;
import com.yl.appdlna.main.music.DlnaFileAdapter;
import com.yl.appdlna.utils.DlnaAudioBean;
import com.yl.appdlna.utils.DlnaFileMusicScanManager;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 投屏选择音频页面
 */
public class Dlna_ChooseAudio extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    LinearLayout llNoData;
    TextView tvRight;
    /**
     * Index of the one checked row in the adapter data, or -1 while nothing is checked. Confirm
     * refuses to go on while it is negative.
     */
    private int checkedPosition = -1;
    private DlnaFileAdapter mAdapter;
    /**
     * Filled by the worker thread in setAudioList and read on the UI thread only after
     * runOnUiThread posts initRv. It stays null until the first scan.
     */
    private List<DlnaAudioBean> audioBeans;

    /**
     * Raw type extra from the intent. Confirm acts only when it equals dlna_choose_audio.
     */
    private String type;
    /**
     * Preview player. It is replaced on every playMusic call and set to null once released, so
     * null means no player is held.
     */
    MediaPlayer mediaPlayer;
    LinearLayout llPb, llPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.dlna_choose_audio;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llNoData = findViewById(R.id.ll_no_data);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this::onClick);

        llNoData.setVisibility(View.VISIBLE);

        llPb = findViewById(R.id.ll_pb);
        llPermission = findViewById(R.id.ll_permission);

        // The permission panel shows only while storage read access is missing. When access is
        // already held, the panel is hidden and requestPermission is called at once with code
        // 1001. A tap on tv_permission makes the same request.
        if (!XXPermissions.isGranted(this, LConstant.getStoreReadPermission())) {
            llPermission.setVisibility(View.VISIBLE);
        } else {
            llPermission.setVisibility(View.GONE);
            requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, false, "为了读取您的本地音频文件进行投屏，我们需要您的本地文件存储权限");
        }
        findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, false, "为了读取您的本地音频文件进行投屏，我们需要您的本地文件存储权限");
            }
        });
    }

    @Override
    protected void initData() {
        // A player exists from the start, so the first playMusic call stops and releases this
        // instance before it builds the preview player.
        mediaPlayer = new MediaPlayer();
        tvTitle.setText("选择音频");
        type = getIntent().getStringExtra("type");
        if ("dlna_choose_audio".equals(type)) {
            tvRight.setText("确认");
        }
        // A quick target replaces the title with the audio-cast wording and sets the confirm label
        // whatever the type is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
            tvTitle.setText("音频投屏");
            tvRight.setText("确认");
            new Ad_Screen_Utils().init(this);
        }
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderTextView(tvRight, getResources().getColor(R.color.ylTitleBarTitleColor));
    }

    @Override
    protected void onPermissionsResult(int REQUESTCODE) {
        // The progress panel is shown here and hidden again by initRv. The scan starts whether or
        // not access was granted; only the permission panel is refreshed first.
        llPb.setVisibility(View.VISIBLE);
        if (!XXPermissions.isGranted(this, LConstant.getStoreReadPermission())) {
            llPermission.setVisibility(View.VISIBLE);
        } else {
            llPermission.setVisibility(View.GONE);
        }
        new Ad_Screen_Utils().init(this);
        // The music scan runs off the UI thread, and setAudioList posts back to the UI thread when
        // it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAudioList();
            }
        }).start();
    }

    private void setAudioList() {
        // Every scanned bean is tagged dlna_choose_audio before the list is shown.
        audioBeans = DlnaFileMusicScanManager.getInstance().scanMusic(this);
        for (int i = 0; i < audioBeans.size(); i++) {
            audioBeans.get(i).setType("dlna_choose_audio");
        }
        Dlna_ChooseAudio.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRv();
            }
        });
    }

    private void initRv() {
        llPb.setVisibility(View.GONE);
        if (audioBeans != null && audioBeans.size() > 0) {
            llNoData.setVisibility(View.GONE);
            // Sorts newest first by lTime. compare returns 1 when o1 is older, so for lTime values
            // 5 and 9 the bean with 9 sorts ahead; equal values compare as 0.
            Collections.sort(audioBeans, new Comparator<DlnaAudioBean>() {
                @Override
                public int compare(DlnaAudioBean o1, DlnaAudioBean o2) {
                    if (o1.getlTime() < o2.getlTime()) {
                        return 1;
                    }
                    if (o1.getlTime() == o2.getlTime()) {
                        return 0;
                    }
                    return -1;
                }
            });
            mAdapter = new DlnaFileAdapter(R.layout.dlna_item_audio);
            // All rows come from one scan, so loadMoreEnd right after setNewData marks the list as
            // complete.
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
            mAdapter.setNewData(audioBeans);
            mAdapter.loadMoreEnd();
            //条目点击事件
            initOnClick(mAdapter);
        } else {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initOnClick(DlnaFileAdapter mAdapter) {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the old checked row is cleared and refreshed before the new
                // one is set. With row 2 checked, tapping row 5 unchecks 2 and checks 5; tapping
                // row 2 again leaves it checked.
                if (view.getId() == R.id.iv_choose) {
                    if (checkedPosition > -1) {
                        mAdapter.getData().get(checkedPosition).setChecked(false);
                        mAdapter.notifyItemChanged(checkedPosition);
                    }
                    checkedPosition = position;
                    mAdapter.getData().get(checkedPosition).setChecked(true);
                    mAdapter.notifyItemChanged(checkedPosition);
                } else if (view.getId() == R.id.iv_play) {
                    DlnaAudioBean fileBean = mAdapter.getItem(position);
                    // The play icon toggles the preview on its row. Tapping the row already
                    // previewing resets the position to -1 and stops it. Any other row becomes the
                    // preview, and playMusic drops the earlier player first, so at most one
                    // preview plays.
                    if (mAdapter.getTryListenerPosition() == position) {
                        mAdapter.setTryListenerPosition(-1);
                        stopPlay(fileBean);
                    } else {
                        mAdapter.setTryListenerPosition(position);
                        playMusic(fileBean);
                    }
                }
            }
        });
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Confirm is blocked while the scan has found nothing or initRv has not yet built the
            // adapter.
            if (audioBeans == null || audioBeans.size() == 0 || mAdapter == null) {
                Toast.makeText(this, "音频列表为空! ", Toast.LENGTH_SHORT).show();
                return;
            }
            if (checkedPosition < 0) {
                Toast.makeText(this, "请先选择要投屏的音频", Toast.LENGTH_SHORT).show();
            } else {
                DlnaAudioBean fileBean = mAdapter.getData().get(checkedPosition);
                // Any other type does nothing. A quick target casts the chosen file directly.
                // Otherwise the path is returned under the extra path with RESULT_OK, and the page
                // closes.
                if ("dlna_choose_audio".equals(type)) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
                        toDlna(fileBean.getPath());
                    } else {
                        LogK.e("fileBean.getPath()=" + fileBean.getPath());
                        Intent intent = new Intent();
                        intent.putExtra("path", fileBean.getPath());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    private void toDlna(String path) {
        // The audio type marks an audio file for ToupinDetailsActivity. The link page sends 2,
        // which is cast as a video.
        startActivity(new Intent(this, ToupinDetailsActivity.class).putExtra("type", DLNAPlayer.TYPE_AUDIO).putExtra("path", path));
    }

    private void playMusic(DlnaAudioBean fileBean) {
        try {
            // The earlier player is stopped and released first, so a new preview never overlaps
            // the old one.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileBean.getPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback finishes the player is released and the field is nulled, so
                    // stopPlay and onDestroy skip it afterwards. No row is left as the preview.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mAdapter.setTryListenerPosition(-1);
                }
            });
            // Preparation is asynchronous and playback begins in onPrepared. An IOException from
            // setDataSource is only printed.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopPlay(DlnaAudioBean fileBean) {
        // Does nothing when the field is already null, for example after onCompletion has released
        // the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still held, so it does not outlive the page.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
