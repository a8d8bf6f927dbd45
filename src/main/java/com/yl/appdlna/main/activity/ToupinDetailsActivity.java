/*
 * Casts one local file to a DLNA renderer and then acts as its remote control. It also offers a
 * device list for choosing or changing the renderer. initData reads the file type and path, binds
 * views, wires listeners and then either starts playback or starts a device scan, depending on
 * whether the player shared through PConstant is already connected. A device tap connects the
 * locally created player, publishes it to PConstant, and uses PConstant.connectType so that the
 * connect callback starts playback. While casting, a DelayUtils timer re-arms itself each tick to
 * poll position info. A controller callback maps transport states to the play icon and the end
 * panel.
 */
package com.yl.appdlna.main.activity;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.DLNAPlayer;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.lornerel.lib.screening.callback.ControllerCallBack;
import com.lornerel.lib.screening.listener.DLNAControlCallback;
import com.lornerel.lib.screening.listener.DLNADeviceConnectListener;
import com.lornerel.lib.screening.listener.DLNARegistryListener;
import com.yl.appdlna.R;
import com.yl.appdlna.app.DlnaApp;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.simpledlna.ClingPositionResponse;
import com.yl.appdlna.simpledlna.DlnaDevices2Adapter;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.appdlna.utils.DlnaFileUtil;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.DelayUtils;
import com.yl.vlibrary.utils.ResultCallBack;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.view.EmptyView;

import java.io.File;
import java.util.List;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.registry.Registry;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.TransportState;

/**
 * 投屏详情页
 */
public class ToupinDetailsActivity extends VBaseActivity {

    /**
     * An image type is shown as a picture in startPlay; path is a local file path turned into a
     * file URI there.
     */
    int type;
    String path;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_activity_toupin_details;
    }

    @Override
    protected void initData() {
        // A missing "type" extra falls back to 0; path is used as a local file path by startPlay
        // and the playback helper.
        type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        // Order matters: initViewId creates delayUtils, which setListener then gives a callback.
        // setOthers may call startPlay, which needs both the views and the armed timer.
        initViewId();
        setListener();
        setOthers();
    }

    LinearLayout llControlVideo;
    SeekBar seekBar;
    TextView tvTimeDuration, tvTimeTotal;

    private void initViewId() {
        llControlVideo = findViewById(R.id.ll_control_video);
        seekBar = findViewById(R.id.seekbar);
        // Created here rather than at field declaration, so it must run before setListener and any
        // startPlay call.
        delayUtils = new DelayUtils();
        ivBack = findViewById(R.id.iv_back);
        recyDevice = findViewById(R.id.recy_device);
        ivRefresh = findViewById(R.id.iv_device_refresh);
        ivDeviceClose = findViewById(R.id.iv_device_close);
        tvToupinSrc = findViewById(R.id.tv_toupin_src);
        llDevice = findViewById(R.id.ll_device);
        llControl = findViewById(R.id.ll_control);
        tvDeviceChange = findViewById(R.id.tv_device_change);
        tvTimeDuration = findViewById(R.id.tv_time_duration);
        tvToupinAgain = findViewById(R.id.tv_toupin_again);
        llToupinEnd = findViewById(R.id.ll_toupin_end);
        tvTimeTotal = findViewById(R.id.tv_time_total);
        tvDeviceName = findViewById(R.id.tv_toupin_device);
        ivStart = findViewById(R.id.iv_start);
    }

    ImageView ivBack, ivDeviceClose, ivRefresh, ivStart;
    private RecyclerView recyDevice;
    LinearLayout llDevice, llControl, llToupinEnd;
    TextView tvToupinSrc, tvDeviceChange, tvToupinAgain;
    TextView tvDeviceName;

    private void setListener() {
        // Changing device runs the full init-and-scan path, which swaps the screen back to the
        // device list.
        tvDeviceChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        findViewById(R.id.iv_volume_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The volume, play and progress controls all go through canController, so a player
                // that exists but is disconnected gets the same toast as no player.
                if (canController()) {
                    PConstant.mDLNAPlayer.VolumeAdd();
                } else {
                    Toast.makeText(ToupinDetailsActivity.this, "当前设备未连接，请重新连接设备重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.iv_volume_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canController()) {
                    PConstant.mDLNAPlayer.VolumeLow();
                } else {
                    Toast.makeText(ToupinDetailsActivity.this, "当前设备未连接，请重新连接设备重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canController()) {
                    // state 1 = playing
                    if (PConstant.mDLNAPlayer.mDeviceInfo.getState() == 1) {
                        PConstant.mDLNAPlayer.pause(dlnaControlCallback);
                    } else {
                        PConstant.mDLNAPlayer.play(dlnaControlCallback);
                    }
                } else {
                    Toast.makeText(ToupinDetailsActivity.this, "当前设备未连接，请重新连接设备重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvToupinAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays on the same device if it is still connected; otherwise it falls back to
                // a new scan.
                if (canController()) {
                    startPlay();
                } else {
                    scan();
                }
            }
        });
        // Each tick polls position only while connected, but it re-arms unconditionally, so
        // polling resumes by itself after a reconnect. The loop ends only when onDestroy clears
        // this callback.
        delayUtils.setTimeCallBack(new DelayUtils.TimeCallBack() {
            @Override
            public void onTimeEnd() {
                if (canController()) {
                    getMediaInfo();
                }
                delayUtils.start(1);
            }
        });
        findViewById(R.id.iv_progress_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeProgress(-1);
            }
        });
        findViewById(R.id.iv_progress_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeProgress(1);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        ivDeviceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDisconnect();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getMediaInfo moves the bar with setProgress, which arrives here with fromUser
                // false. Without this check, every poll would send a seek back to the renderer.
                if (!fromUser) {
                    return;
                }
                // The total stays empty until the first position poll succeeds, so there is
                // nothing to scale against yet.
                if (TextUtils.isEmpty(Utils.getText(tvTimeTotal))) {
                    return;
                }
                if (canController()) {
                    // Scales total seconds by the percentage, multiplying before dividing to keep
                    // precision. For example, "0:10:00" is 600 s; at progress 25, 600 × 25 / 100 =
                    // 150 s, which is sent as "0:02:30".
                    long current = ModelUtil.fromTimeString(Utils.getText(tvTimeTotal)) * progress / 100;
                    PConstant.mDLNAPlayer.seekTo(ModelUtil.toTimeString(current), dlnaControlCallback);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts empty; the registry listener from initDlna replaces the data whenever the device
        // set changes.
        adapter = new DlnaDevices2Adapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Briefly highlights the tapped row, then restores the normal background after 500
                // ms.
                LinearLayout llDevice = view.findViewById(R.id.ll_title);
                llDevice.setBackgroundResource(R.drawable.ll_device_item_select);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llDevice.setBackgroundResource(R.drawable.ll_device_item);
                    }
                }, 500);
                DeviceInfo info = ToupinDetailsActivity.this.adapter.getItem(position);
                if (null == info) {
                    return;
                }
                // The flag marks this connect as user-initiated, so onConnect in initDlna starts
                // playback. The connect result arrives there asynchronously, after the player and
                // device are already published for canController and other screens.
                PConstant.connectType = true;
                mDLNAPlayer.connect(info);
                PConstant.mDLNAPlayer = mDLNAPlayer;
                PConstant.deviceInfo = info;
            }
        });
        recyDevice.setLayoutManager(new LinearLayoutManager(this));
        recyDevice.setAdapter(adapter);
    }

    /**
     * Steps by one percent of the total when that exceeds 10 s, otherwise by a fixed 5 s, and
     * clamps to [0, total]. For example, a 1800 s total gives itemValue 18, so a step of ±18 s. A
     * 600 s total gives 6, so ±5 s. From 0:00:03, stepping back 5 s gives -2, which is clamped to
     * 0.
     */
    private void changeProgress(int addOrDel) {
        if (TextUtils.isEmpty(Utils.getText(tvTimeTotal))) {
            return;
        }
        if (canController()) {
            long total = ModelUtil.fromTimeString(Utils.getText(tvTimeTotal));
            long current = ModelUtil.fromTimeString(Utils.getText(tvTimeDuration));
            long itemValue = total / 100;
            if (itemValue > 10) {
                current += itemValue * addOrDel;
            } else {
                current += addOrDel * 5;
            }
            if (current > total) {
                current = total;
            }
            if (current < 0) {
                current = 0;
            }
            PConstant.mDLNAPlayer.seekTo(ModelUtil.toTimeString(current), dlnaControlCallback);
        }
    }

    /**
     * Requires a shared player, its device info, and a connected flag on that info. It is checked
     * before every call on PConstant.mDLNAPlayer except closeDisconnect and startPlay.
     */
    private boolean canController() {
        return PConstant.mDLNAPlayer != null && PConstant.mDLNAPlayer.mDeviceInfo != null && PConstant.mDLNAPlayer.mDeviceInfo.isConnected();
    }

    /**
     * The reply arrives off the UI thread, so the views are updated through runOnUiThread.
     * objects[0] is taken as the PositionInfo; its relative time, track duration and elapsed
     * percent fill the two labels and the bar. Failures are ignored, and the next timer tick
     * simply asks again.
     */
    private void getMediaInfo() {
        PConstant.mDLNAPlayer.getPositionInfo(new DLNAControlCallback() {
            @Override
            public void onReceived(final ActionInvocation actionInvocation, Object... objects) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PositionInfo info = new ClingPositionResponse(actionInvocation, (PositionInfo) objects[0]).getResponse();
                        Log.e("qyh", "abstime1==" + info.toString());
                        tvTimeDuration.setText(info.getRelTime());
                        tvTimeTotal.setText(info.getTrackDuration());
                        seekBar.setProgress(info.getElapsedPercent());
                    }
                });
            }

            @Override
            public void onSuccess(ActionInvocation invocation) {

            }

            @Override
            public void onFailure(ActionInvocation invocation, int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * true shows the end panel and hides the close icon, and false does the reverse. The
     * visibility checks make repeated calls with the same value do nothing, which matters because
     * polling and state events can call this often.
     */
    private void toupinComple(boolean complete) {
        if (complete) {
            if (llToupinEnd.getVisibility() != View.VISIBLE) {
                llToupinEnd.setVisibility(View.VISIBLE);
                ivDeviceClose.setVisibility(View.GONE);
            }
        } else {
            if (llToupinEnd.getVisibility() != View.GONE) {
                llToupinEnd.setVisibility(View.GONE);
                ivDeviceClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After confirmation, stop is sent and the end panel is shown at once, without waiting for the
     * STOPPED event from listenerEvent.
     */
    private void closeDisconnect() {
        new PromptThemeDialog(this, "是否确认取消当前媒体投屏?", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                PConstant.mDLNAPlayer.stop(dlnaControlCallback);
                toupinComple(true);
            }

            @Override
            public void onClose() {

            }
        }).show();
    }

    ObjectAnimator rotateAnimator;
    DelayUtils delayUtils;

    /**
     * Tints the title and control icons to the theme colors. It then picks the path: an already
     * connected shared player plays immediately, otherwise a scan begins. The full-screen ad loads
     * in both cases.
     */
    private void setOthers() {
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivDeviceClose, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivRefresh, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderIcon(ivStart, getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_add), getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_volume_del), getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_progress_del), getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(findViewById(R.id.iv_progress_add), getResources().getColor(R.color.ylContentDivIconColor));
        if (canController()) {
            // DLNAManager's loaddingServer is called only when storage read permission is granted;
            // playback is attempted either way.
            if (XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStoreReadPermission())) {
                DLNAManager.getInstance().loaddingServer();
            }
            startPlay();
        } else {
            scan();
        }
        loadFullAd();
    }

    private void loadFullAd() {
        new Ad_Screen_Utils(this, true, new Ad_Screen_Utils.CQP() {
            @Override
            public void success(boolean isSuccess) {

            }
        });
    }

    /**
     * Clearing the timer callback ends the position-polling loop started in startPlay. The last
     * scan's registry listener goes with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != delayUtils) {
            delayUtils.setTimeCallBack(null);
            delayUtils = null;
        }
        DLNAManager.getInstance().unregisterListener(mDLNARegistryListener);
    }

    /**
     * DlnaApp's initDlna runs first, and the scan starts only from its callback. Exceptions there
     * are printed and swallowed, so a failed scan leaves the screen as it was.
     */
    private void scan() {
        DlnaApp.getApp().initDlna(new ResultCallBack() {
            @Override
            public void next() {
                try {
                    if (XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStoreReadPermission())) {
                        DLNAManager.getInstance().loaddingServer();
                    }
                    startScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call builds a fresh local player and registers a new registry listener through
     * initDlna. It then shows the spinning refresh icon, asks DLNAManager to browse with the value
     * 30, and after 30 s stops the spinner. If no device has appeared by then, it installs an
     * empty view whose tap starts the scan again.
     */
    private void startScan() {
        initDlna();
        startRun();
        DLNAManager.getInstance().startBrowser(30);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRun();
                if (adapter.getData() == null || adapter.getData().size() < 1) {
                    EmptyView emptyView = new EmptyView(ToupinDetailsActivity.this);
                    emptyView.setEmptyText("暂无可投屏的设备，请您尝试重新链接或更换wifi\n点击重新搜索");
                    emptyView.setListener(new EmptyView.OnEmptyViewClickListener() {
                        @Override
                        public void onClick() {
                            startScan();
                        }
                    });
                    adapter.setEmptyView(emptyView);
                }
            }
        }, 30 * 1000);
    }

    private DlnaDevices2Adapter adapter;
    private DLNAPlayer mDLNAPlayer;
    private DLNARegistryListener mDLNARegistryListener;

    /**
     * The field keeps only the newest player and listener, and onDestroy unregisters whichever
     * listener is in it then.
     */
    private void initDlna() {
        mDLNAPlayer = new DLNAPlayer(this);
        mDLNAPlayer.setConnectListener(new DLNADeviceConnectListener() {
            @Override
            public void onConnect(DeviceInfo deviceInfo, int errorCode) {
                // Only connects started by a tap in the device list (connectType true) lead to
                // playback. The 1 s delay runs before clearing the flag and calling startPlay.
                if (errorCode == DLNAPlayer.CONNECTED && PConstant.connectType) {
                    Toast.makeText(ToupinDetailsActivity.this, "连接设备成功", Toast.LENGTH_SHORT).show();
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PConstant.connectType = false;
                            startPlay();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onDisconnect(DeviceInfo deviceInfo, int extra, int errorCode) {
                Toast.makeText(ToupinDetailsActivity.this, "连接设备失败", Toast.LENGTH_SHORT).show();
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PConstant.connectType = false;
                    }
                }, 1000);
            }
        });
        mDLNARegistryListener = new DLNARegistryListener() {
            @Override
            public void onDeviceChanged(List<DeviceInfo> deviceInfos) {
                // The whole list is replaced on every change rather than merged.
                adapter.setNewData(deviceInfos);
            }

            @Override
            public void afterShutdown() {
                super.afterShutdown();
            }

            @Override
            public void beforeShutdown(Registry registry) {
                super.beforeShutdown(registry);
            }
        };
        DLNAManager.getInstance().registerListener(mDLNARegistryListener);
    }

    /**
     * Requires a connected shared player, since the device name is read from it unguarded. An image
     * shows the file as a picture with no video controls. Any other type shows the video controls.
     */
    private void startPlay() {
        if (type == DLNAPlayer.TYPE_IMAGE) {
            llControlVideo.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(new File(path));
            Glide.with(this).load(uri).into((ImageView) findViewById(R.id.iv_pic));
        } else {
            llControlVideo.setVisibility(View.VISIBLE);
        }
        // Arms the position-polling loop; the timer callback keeps re-arming it from then on.
        delayUtils.start(1);
        ivDeviceClose.setVisibility(View.VISIBLE);
        ivRefresh.setVisibility(View.GONE);
        // Stops the scan spinner in case a scan was still running when the connection came in.
        stopRun();
        // The renderer name shown is the one on the shared player, not on PConstant.deviceInfo.
        tvDeviceName.setText(PConstant.mDLNAPlayer.mDeviceInfo.getName());
        tvToupinSrc.setText(DlnaFileUtil.getPathName(path));
        // Hands the path and type to the playback helper, which sends the media to the renderer.
        DlnaPlayerUtil.toPlay(this, path, type);
        // The device panel is hidden and the control panel shown before loadAd, so the ad goes
        // into the control panel's container.
        llDevice.setVisibility(View.GONE);
        llControl.setVisibility(View.VISIBLE);
        loadAd();
        toupinComple(false);
        // Subscribes to transport state changes, which keep the play icon and the end panel in
        // sync.
        listenerEvent();
    }

    private void loadAd() {
        // The container is chosen by which panel is visible, and the device panel is checked
        // first; with neither visible, no ad is shown.
        if (llDevice.getVisibility() == View.VISIBLE) {
            new Ad_Feed_Utils().show_ad(this, findViewById(R.id.m_feed_container_1), "toupindetails", 0);
        } else if (llControl.getVisibility() == View.VISIBLE) {
            new Ad_Feed_Utils().show_ad(this, findViewById(R.id.m_feed_container_2), "toupindetails", 0);
        }
    }

    /**
     * Stays false until the first pause, so the first onResume does not load an ad on top of the
     * one that startRun or startPlay already loaded.
     */
    boolean isInit = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isInit) {
            loadAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending feed ads for this screen's tag are cancelled on every pause; onResume reloads
        // them once isInit is set.
        Ad_Feed_Utils.cancelTag("toupindetails");
        isInit = true;
    }

    private void listenerEvent() {
        if (canController()) {
            // State events may come off the UI thread, hence runOnUiThread. Each handled state is
            // stored both on the device info, which the play button reads, and on the player's
            // currentState. Transport states other than these three are ignored.
            PConstant.mDLNAPlayer.execute(new ControllerCallBack() {
                @Override
                public void playStatusChange(final TransportState state) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // states: 1 = playing, 2 = paused, 3 = stopped
                            if (state == TransportState.PLAYING) {
                                PConstant.mDLNAPlayer.mDeviceInfo.setState(1);
                                PConstant.mDLNAPlayer.currentState = 1;
                                ivStart.setImageResource(R.mipmap.dlna_toupin_pause);
                                toupinComple(false);
                            } else if (state == TransportState.PAUSED_PLAYBACK) {
                                PConstant.mDLNAPlayer.mDeviceInfo.setState(2);
                                PConstant.mDLNAPlayer.currentState = 2;
                                ivStart.setImageResource(R.mipmap.dlna_toupin_play);
                            } else if (state == TransportState.STOPPED) {
                                PConstant.mDLNAPlayer.mDeviceInfo.setState(3);
                                PConstant.mDLNAPlayer.currentState = 3;
                                ivStart.setImageResource(R.mipmap.dlna_toupin_play);
                                // A stop from any source, including the renderer itself, shows the
                                // end panel with its cast-again button.
                                toupinComple(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the device list and loads its ad. Refresh is disabled while the icon spins endlessly,
     * one turn per 1200 ms at constant speed, until stopRun.
     */
    private void startRun() {
        llDevice.setVisibility(View.VISIBLE);
        llControl.setVisibility(View.GONE);
        loadAd();
        ivRefresh.setImageResource(R.mipmap.dlna_device_refresh);
        ivRefresh.setEnabled(false);
        rotateAnimator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 0.0F, 360.0f);
        rotateAnimator.setDuration(1200);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * Works even when no scan has run yet (no animator). The rotation is reset to 0 because
     * cancelling leaves the icon at whatever angle it had reached.
     */
    private void stopRun() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            ivRefresh.clearAnimation();
        }
        ivRefresh.setEnabled(true);
        ivRefresh.setImageResource(R.mipmap.dlna_device_refresh);
        ivRefresh.setRotation(0);
    }

    /**
     * Shared by play, pause, seek and stop; it only logs. The UI is updated from the
     * transport-state events and position polling instead.
     */
    DLNAControlCallback dlnaControlCallback = new DLNAControlCallback() {
        @Override
        public void onReceived(ActionInvocation actionInvocation, Object... objects) {

        }

        @Override
        public void onSuccess(ActionInvocation invocation) {
            Log.e("qyh", "qyh==操作成功");
        }

        @Override
        public void onFailure(ActionInvocation invocation, int errorCode, String errorMsg) {
            Log.e("qyh", "qyh==操作失败");
        }
    };
}
