/*
 * Shows the device's local video files in a list and lets the user cast, open, rename or delete
 * each one. initData wires up the views and the storage-permission panel. When a permission result
 * with code 1001 arrives, onPermissionsResult loads media files through MediaLoader, keeps the
 * videos and builds a new DlnaVideoListAdapter. initOnClick attaches row and button handlers, and
 * listener turns a popup menu choice into a cast, rename or delete on that row's FileInfo. A feed
 * ad is shown on resume and cancelled on pause under the same tag.
 */
package com.yl.appdlna.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.jiajunhui.xapp.medialoader.MediaLoader;
import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;
import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.activity.ToupinDetailsActivity;
import com.yl.appdlna.main.adapter.DlnaVideoListAdapter;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.appdlna.simpledlna.video.DlnaCustomOptionPwMore;
import com.yl.appdlna.simpledlna.video.Dlna_Video;
import com.yl.appdlna.utils.DlnaFileUtil;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.appdlna.main.VDlnaCustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseFragment;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class App_F_Two extends VBaseFragment {
    /**
     * Container for the feed ad that onResume fills and onPause cancels.
     */
    private FrameLayout mFeedContainer;
    private RecyclerView recyclerView;
    private ProgressBar pb;
    private LinearLayout ll_noData;

    /**
     * Replaced with a new list on each load result, then passed to the adapter's setNewData.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    LinearLayout ll_permission;
    ImageView iv_back;

    @Override
    public int getLayoutResId() {
        return R.layout.dlna_f_two;
    }

    @Override
    public void initData(View view) {
        mFeedContainer = view.findViewById(R.id.m_feed_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        pb = view.findViewById(R.id.pb);
        // Starting state: no spinner, and the no-data view stays visible until a load finds at
        // least one video.
        pb.setVisibility(View.GONE);
        ll_noData = view.findViewById(R.id.ll_no_data);
        ll_noData.setVisibility(View.VISIBLE);
        ll_permission = view.findViewById(R.id.ll_permission);
        // Without storage read permission, the panel holding the tv_permission button is shown and
        // nothing is requested yet. With permission, the panel is hidden and requestPermission is
        // still called, with the same code 1001 that onPermissionsResult checks.
        if (!XXPermissions.isGranted(getActivity(), LConstant.getStoreReadPermission())) {
            ll_permission.setVisibility(View.VISIBLE);
        } else {
            ll_permission.setVisibility(View.GONE);
            requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, "为了获取您的本地视频文件进行投屏，我们需要获取您的存储权限");
        }

        view.findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, "为了获取您的本地视频文件进行投屏，我们需要获取您的存储权限");
            }
        });
        // Sizes the spacer view to full width and the height that LApp reports.
        view.findViewById(R.id.view_space).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LApp.getInstance().getSpaceHeight()));
        iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The back button stays hidden unless the arguments carry showBack set to true; tapping it
        // finishes the host activity.
        if (getArguments() != null && getArguments().getBoolean("showBack", false)) {
            iv_back.setVisibility(View.VISIBLE);
            ThemeUtils.RenderIcon(iv_back, getResources().getColor(R.color.ylTitleBarTitleColor));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag "dlna_video_2" must match the one cancelled in onPause.
        new Ad_Feed_Utils().show_ad(getActivity(), mFeedContainer, "dlna_video_2");
    }

    @Override
    public void onPause() {
        super.onPause();
        Ad_Feed_Utils.cancelTag("dlna_video_2");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        super.onPermissionsResult(requestCode);
        // Other request codes get only the base handling.
        if (requestCode == 1001) {
            if (!XXPermissions.isGranted(getActivity(), LConstant.getStoreReadPermission())) {
                ll_permission.setVisibility(View.VISIBLE);
            } else {
                ll_permission.setVisibility(View.GONE);
            }
            // The spinner and the file load start whichever branch ran above; only the panel's
            // visibility depends on the grant.
            pb.setVisibility(View.VISIBLE);

            MediaLoader.getLoader().loadFiles(getActivity(), new OnFileLoaderCallBack() {
                @Override
                public void onResult(FileResult result) {
                    // Each result rebuilds the list from scratch. Keeps only items whose MIME type
                    // starts with "video/". Items with a null MIME type are skipped.
                    fileInfos = new ArrayList<>();
                    for (FileItem item : result.getItems()) {
                        String mime = item.getMime();
                        if (mime != null) {
                            if (mime.startsWith("video/")) {
                                fileInfos.add(new FileInfo(item));
                            }
                        }
                    }
                    pb.setVisibility(View.GONE);
                    // A new adapter is built for every result. loadMoreEnd is called right after
                    // the data is set, because the whole list arrives in one result and there is
                    // nothing more to page in.
                    if (fileInfos.size() > 0) {
                        ll_noData.setVisibility(View.GONE);
                        DlnaVideoListAdapter mAdapter = new DlnaVideoListAdapter(R.layout.dlna_item_video_scan);
                        mAdapter.setLoadMoreView(new CustomLoadMoreView());
                        RecyclerViewHelper.initRecyclerViewV(getActivity(), recyclerView, mAdapter);

                        mAdapter.setNewData(fileInfos);
                        mAdapter.loadMoreEnd();
                        initOnClick(mAdapter);
                    } else {
                        // With zero videos, the no-data view is shown again.
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Attaches the row tap handler and the child-view handlers for iv_more and iv_dlna to the
     * given adapter.
     */
    private void initOnClick(DlnaVideoListAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), Dlna_Video.class);
                intent.putExtra("type", "videolist");
                intent.putExtra("position", position);
                // The adapter's data is stored in PConstant.infoLists before the activity starts,
                // so the position extra indexes that list.
                PConstant.infoLists = mAdapter.getData();
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    try {
                        DlnaCustomOptionPwMore customOptionPwMore = new DlnaCustomOptionPwMore(getActivity(), listener(mAdapter, position));
                        // The x and y offsets are in pixels and move the popup left of and above
                        // its anchor.
                        customOptionPwMore.showAsDropDown(view, -400, -275);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.iv_dlna) {
                    toDlna(position, mAdapter);
                }
            }
        });
    }

    /**
     * Opens ToupinDetailsActivity with the int extra type 2 and the row's path. position must be a
     * valid index into the adapter's current data.
     */
    private void toDlna(int position, DlnaVideoListAdapter mAdapter) {
        startActivity(new Intent(getActivity(), ToupinDetailsActivity.class)
                .putExtra("type", 2)
                .putExtra("path", mAdapter.getData().get(position).getPath())
        );
    }

    /**
     * Builds the menu callback for one row; position is fixed at the moment the popup was opened.
     * Type 1 casts, 3 renames and 4 deletes; any other type does nothing.
     */
    private DlnaCustomOptionPwMore.Success listener(DlnaVideoListAdapter mAdapter, int position) {
        return new DlnaCustomOptionPwMore.Success() {
            @Override
            public void Success(int type) {
                switch (type) {
                    case 1://投屏
                        toDlna(position, mAdapter);
                        break;
                    case 3://重命名
                        // Read once when the menu choice is made. It is shown as the dialog's
                        // starting text and later gives the folder for the new path.
                        String old_path = mAdapter.getData().get(position).getPath();
                        VDlnaCustomCancelDialog customCancel = new VDlnaCustomCancelDialog(getActivity(), "file_manager_rename", "文件重命名:", mAdapter.getData().get(position).getPath(), new VDlnaCustomCancelDialog.Listener_Input() {
                            @Override
                            public void callBack(String new_name) {
                                try {
                                    // The rename runs only after the file-manager permission is
                                    // granted; onDenied leaves the file and the row as they were.
                                    PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "重命名功能需要您的文件存储权限,请确认授权", new PermissionManager.PermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            // The new path is the old path's folder plus the new
                                            // name. For example, "/sdcard/a.mp4" renamed to
                                            // "b.mp4" gives "/sdcard/b.mp4".
                                            String new_path = new File(old_path).getParent() + "/" + new_name;
                                            DlnaFileUtil.rename(new File(mAdapter.getData().get(position).getPath()), new_name);
                                            // The media broadcast is sent for the new path, after
                                            // the rename call.
                                            DlnaFileUtil.sendBroadcastFile(getActivity(), new File(new_path));
                                            // The same FileInfo object is updated in place, set
                                            // back at its position, and that one row is redrawn.
                                            FileInfo newFileInfo = mAdapter.getData().get(position);
                                            newFileInfo.setDisplayName(new_name);
                                            newFileInfo.setPath(new_path);
                                            mAdapter.setData(position, newFileInfo);
                                            mAdapter.notifyItemChanged(position);
                                            Toast.makeText(getActivity(), "重命名成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onDenied() {

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        customCancel.show();
                        break;
                    case 4://删除
                        // The dialog title includes the display name. Deletion happens only when
                        // its confirm callback fires.
                        VDlnaCustomCancelDialog customCancelDialog = new VDlnaCustomCancelDialog(getActivity(), "delete", "确认删除 " + mAdapter.getData().get(position).getDisplayName() + " ?", new VDlnaCustomCancelDialog.Listener() {

                            @Override
                            public void callBack() {
                                try {
                                    DlnaFileUtil.deleteFolderFile(getActivity(), mAdapter.getData().get(position).getPath(), true);
                                    // The row is removed and the toast shown only if
                                    // deleteFolderFile returns without throwing.
                                    mAdapter.remove(position);
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        customCancelDialog.show();


                        break;
                }
            }
        };
    }
}
