/*
 * Lists the device's video files and lets the user start Dlna_Video on one, cast it, rename it or
 * delete it. On construction it inflates its layout, applies padding and background from an
 * optional BooShelfAssemblyBean, then calls setOthers, which scans only when a storage permission
 * is already granted; otherwise tapping the permission row requests read permission and scans once
 * it is granted. scanVideo loads files through MediaLoader, keeps the video ones and hands them to
 * a new DlnaVideoListAdapter, whose click handlers initOnClick wires up. The row menu callback
 * built by listener routes to toDlna, a rename dialog or a delete dialog, and each of these
 * updates the adapter row in place.
 */
package com.yl.appdlna.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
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
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.appdlna.main.VDlnaCustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;
import com.yl.vlibrary.view.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DlnaVideoListView extends FrameLayout {


    private Context context;
    private RecyclerView recyclerView;
    private List<String> beans;
    private LinearLayout llPb;
    private LinearLayout llNoData;
    private LinearLayout llRequestPer;
    /**
     * Layout settings for padding and background; it stays null when the view is built from XML
     * through the AttributeSet constructors, so initView skips styling.
     */
    BooShelfAssemblyBean bean;
    TextView tvPermissionMsg;

    public DlnaVideoListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // The bean is assigned before initView because initView reads it to set padding and
        // background.
        this.bean = bean;
        initView(context);
    }

    public DlnaVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DlnaVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated into this FrameLayout itself, so the findViewById calls below
        // search the inflated children.
        inflate(context, R.layout.view_layout_dlna_video_list, DlnaVideoListView.this);
        recyclerView = findViewById(R.id.recycler_view);
        llPb = findViewById(R.id.ll_pb);
        LinearLayout ll_content = findViewById(R.id.ll_content);
        llNoData = findViewById(R.id.ll_no_data);
        llRequestPer = findViewById(R.id.ll_request_per);

        llRequestPer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        tvPermissionMsg = findViewById(R.id.tv_permission_msg);
        tvPermissionMsg.setText("为了获取您可投屏的视频文件,我们需要您的文件读取权限，请点击下方的权限申请按钮进行权限申请");
        if (bean != null) {
            // Each padding value from the bean is passed through ScreenUtils.getPxWithPcScale
            // before it is applied, in left, top, right, bottom order.
            ll_content.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
            if (!TextUtils.isEmpty(bean.getBackground())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
                // such as "red1", so the bean's background must be a valid color string like
                // "#FFFFFF".
                ll_content.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }

        setOthers();
    }

    /**
     * Any one of the three storage-related permissions is enough to scan. A scan runs only while
     * no videos are held, so calling this again after a non-empty result does nothing, while an
     * empty or missing result triggers a new scan.
     */
    public void setOthers() {
        if (XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStorePermission())|| XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStoreReadPermission())|| XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getFileManagerPermission())) {
            if (fileInfos == null||fileInfos.size()==0){
                llRequestPer.setVisibility(GONE);
                scanVideo();
            }
        }
    }
    private void requestPermission() {
        PermissionManager.requestPermission(LConstant.getStoreReadPermission(), "为了获取您可投屏的视频文件，我们需要您的文件读取权限，请点击确定按钮进行权限申请", new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                scanVideo();
            }

            @Override
            public void onDenied() {
                // On denial a false flag is saved under "vlibrary_permission_dlna" and no scan
                // runs, so the permission row stays visible for another try.
                VSPUtils.saveBoolean(getContext(), "vlibrary_permission_dlna", false);
            }
        });
    }

    private void scanVideo() {

        llRequestPer.setVisibility(GONE);
        llPb.setVisibility(VISIBLE);
        // The context is cast to FragmentActivity, so the view must be created with a
        // FragmentActivity context, or a ClassCastException is thrown here.
        MediaLoader.getLoader().loadFiles(((FragmentActivity) context), new OnFileLoaderCallBack() {
            @Override
            public void onResult(FileResult result) {
                // Each result replaces the list rather than adding to it, so a rescan never
                // duplicates entries.
                fileInfos = new ArrayList<>();
                for (FileItem item : result.getItems()) {
                    String mime = item.getMime();
                    // Items with no MIME type are skipped. Among the rest, "video/mp4" is kept and
                    // "audio/mpeg" is dropped by the prefix test below.
                    if (mime == null) continue;

                    if (mime.startsWith("video/")) {
                        fileInfos.add(new FileInfo(item));
                    }
                }
                llPb.setVisibility(GONE);
                if (fileInfos.size() > 0) {
                    llNoData.setVisibility(GONE);
                    // A new adapter is built for each non-empty result, and its click listeners
                    // are attached to that adapter.
                    DlnaVideoListAdapter mAdapter = new DlnaVideoListAdapter(R.layout.dlna_item_video_scan);
                    mAdapter.setShouldPaging(true);//加载更多
                    mAdapter.setLoadMoreView(new CustomLoadMoreView());
                    RecyclerViewHelper.initRecyclerViewV(context, recyclerView, mAdapter);
                    mAdapter.setNewData(fileInfos);
                    // All results are set at once, so load-more is ended right away and no further
                    // page is requested.
                    mAdapter.loadMoreEnd();
                    initOnClick(mAdapter);
                } else {
                    llNoData.setVisibility(VISIBLE);
                }
            }
        });
    }


    /**
     * Null until the first scan finishes; setOthers uses its null or empty state to decide whether
     * to scan.
     */
    private List<FileInfo> fileInfos;
    private void initOnClick(DlnaVideoListAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, Dlna_Video.class);
                intent.putExtra("type","videolist");
                intent.putExtra("position",position);
                // The whole adapter list is published to PConstant.infoLists, and the position
                // extra is an index into that same list.
                PConstant.infoLists = mAdapter.getData();
                context.startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_more) {
                    // If building or showing the option popup throws, the trace is printed and the
                    // tap has no other effect.
                    try {
                        DlnaCustomOptionPwMore optionPwMore = new DlnaCustomOptionPwMore(context, listener(mAdapter, position));
                        optionPwMore.showAsDropDown(view, -400, -275);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getId() == R.id.iv_dlna) {
                    // The cast icon and menu option 1 both go through toDlna.
                    toDlna(position, mAdapter);
                }
            }
        });
    }

    private void toDlna(int position, DlnaVideoListAdapter mAdapter) {
        // The item is looked up by position at call time, so the path sent with type 2 is whatever
        // the row holds now, including any path set by a rename.
        context.startActivity(new Intent(context, ToupinDetailsActivity.class).putExtra("type", 2).putExtra("path", mAdapter.getData().get(position).getPath()));
    }

    /**
     * The returned callback keeps the adapter and the position from when the menu opened. Type 1
     * casts, 3 renames, 4 deletes, and any other value does nothing.
     */
    private DlnaCustomOptionPwMore.Success listener(DlnaVideoListAdapter mAdapter, int position) {
        return new DlnaCustomOptionPwMore.Success() {

            @Override
            public void Success(int type) {
                if (type == 1) {//投屏
                   toDlna(position, mAdapter);
                } else if (type == 3) {//修改名字
                    // The old path is read before the dialog opens, because the rename callback
                    // rewrites the item.
                    String old_path = mAdapter.getData().get(position).getPath();
                    // The dialog is prefilled with the item's current path, and callBack receives
                    // the name the user typed.
                    new VDlnaCustomCancelDialog(context, "file_manager_rename", "文件重命名:", mAdapter.getData().get(position).getPath(), new VDlnaCustomCancelDialog.Listener_Input() {
                        @Override
                        public void callBack(String new_name) {
                            try {
                                PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "重命名功能需要您的文件存储权限,请确认授权", new PermissionManager.PermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        // Rename runs only once the file-manager permission is
                                        // granted. On denial, the file and the list stay
                                        // unchanged.
                                        // The new path, rescanned and set on the row, is the
                                        // old folder plus the new name: "/sdcard/Movies/clip.mp4"
                                        // renamed to "trip.mp4" gives "/sdcard/Movies/trip.mp4".
                                        String new_path = new File(old_path).getParent() + "/" + new_name;
                                        // The file is renamed at the adapter's stored path, which
                                        // still equals old_path here because the row is not
                                        // updated until after this call.
                                        DlnaFileUtil.rename(new File(mAdapter.getData().get(position).getPath()), new_name);
                                        // The media broadcast names the new path, so the rescan
                                        // covers the file under its new name.
                                        DlnaFileUtil.sendBroadcastFile(context, new File(new_path));
                                        FileInfo info = mAdapter.getData().get(position);
                                        info.setDisplayName(new_name);
                                        info.setPath(new_path);
                                        // The row is first replaced with the updated FileInfo and
                                        // then redrawn, so the list shows the new name and later
                                        // casts use the new path.
                                        mAdapter.setData(position, info);
                                        mAdapter.notifyItemChanged(position);
                                        Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDenied() {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                } else if (type == 4) {//删除
                    new VDlnaCustomCancelDialog(context, "delete", "确认删除 " + mAdapter.getData().get(position).getDisplayName() + " ?", new VDlnaCustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            try {
                                // The delete call gets the item's path with true as its last
                                // argument, and the row is removed only if this call does not
                                // throw.
                                DlnaFileUtil.deleteFolderFile(context, mAdapter.getData().get(position).getPath(), true);
                                // remove drops the row from the adapter's data, so positions of
                                // later rows shift down by one. For example, deleting row 2 of 5
                                // moves the old row 3 to index 2.
                                mAdapter.remove(position);
                                // If the delete throws, the trace is printed, the row stays, and
                                // no success toast appears.
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            }
        };

    }

    VDlnaCustomCancelDialog dialog;

}
