/*
 * Shows the device's images in a grid so the user can pick some, then either cast the first pick
 * or return all picks to the caller. initType sets the query URI, the title and the selection
 * count from the intent extras. onPermissionsResult then calls scanImage, which reads the media
 * store on a worker thread and signals mHandler with message 1. The handler builds
 * DlnaChooseImageAdapter on the main thread, and the adapter's listener keeps bean_checked in step
 * with the grid's selection. The confirm button reads bean_checked together with the type and
 * target extras.
 */
package com.yl.appdlna.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.lornerel.lib.screening.DLNAPlayer;
import com.yl.appdlna.R;
import com.yl.appdlna.main.adapter.DlnaChooseImageAdapter;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 投屏选择图片页面
 */
public class Dlna_ChooseImage extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvRight;
    GridView mainGrid;
    LinearLayout llNoData;
    /**
     * All scanned images. The worker thread fills this list and the main thread reverses it.
     */
    private List<DlnaCheckedPhotoBean> checkedBeans;
    /**
     * Selected images as reported by the adapter listener. It is null until the first scan
     * finishes, and confirm treats null the same as empty.
     */
    private List<DlnaCheckedPhotoBean> bean_checked;
    private DlnaChooseImageAdapter adapter;
    /**
     * Set only for the dlna_choose_image type.
     */
    private Uri mImageOrVideoUri;
    private ProgressDialog mProgressDialog;
    private String type;
    LinearLayout llPermission;//权限缺少时显示
    /**
     * Passed to the adapter constructor. It stays 9 unless initType lowers it to 1.
     */
    private int checked_count = 9;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_choose_image;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this::onClick);
        mainGrid = findViewById(R.id.main_grid);
        llNoData = findViewById(R.id.ll_no_data);
        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        initType();
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        ThemeUtils.RenderTextView(tvRight, getResources().getColor(R.color.ylTitleBarTitleColor));

        llPermission = findViewById(R.id.ll_permission);

        // The permission panel shows only while read access is missing. When access is held,
        // requestPermission is called at once with code 1001, and a tap on tv_permission repeats
        // that request.
        if (!XXPermissions.isGranted(this, LConstant.getStoreReadPermission())) {
            llPermission.setVisibility(View.VISIBLE);
        } else {
            llPermission.setVisibility(View.GONE);
            requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, false, "为了读取您的本地相册内容用于图片投屏，我们需要您的相册权限、存储权限");
        }
        findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(new String[]{LConstant.getStoreReadPermission()}, 1001, true, false, "为了读取您的本地相册内容用于图片投屏，我们需要您的相册权限、存储权限");
            }
        });
    }

    private void initType() {
        type = getIntent().getStringExtra("type");
        // The title first shows the raw type. Only dlna_choose_image replaces it, sets a count of
        // 1 and sets the external images URI. A quick target then overrides both the title and the
        // button label.
        if (!TextUtils.isEmpty(type)) {
            tvTitle.setText(type);
            switch (type) {
                case "dlna_choose_image":
                    checked_count = 1;
                    tvTitle.setText("选择图片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    tvRight.setText("选择");
                    break;
            }
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
            tvTitle.setText("图片投屏");
            tvRight.setText("确认");
        }
    }

    public void scanImage(Context mContext) {
        new Ad_Screen_Utils().init(this);
        // The adapter's static current count is reset to 0 and a fresh list is made before each
        // scan, so a rescan starts with nothing counted.
        DlnaChooseImageAdapter.check_count_current = 0;
        checkedBeans = new ArrayList<>();
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    // No projection is given, so every column is returned, sorted by
                    // DATE_MODIFIED.
                    Cursor mCursor = mContext.getContentResolver().query(mImageOrVideoUri, null,
                            null, null, MediaStore.Files.FileColumns.DATE_MODIFIED);
                    if (mCursor == null) {
                        return;
                    }
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        String name = mCursor.getString(mCursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        // A row is kept only when its DATA path is non-null and names an existing
                        // regular file. Directories and missing files are skipped.
                        if (path != null) {
                            if (new File(path).exists()) {
                                if (new File(path).isFile()) {
                                    DlnaCheckedPhotoBean bean1 = new DlnaCheckedPhotoBean();
                                    bean1.set_name(name);
                                    bean1.set_path(path);
                                    bean1.set_check(false);
                                    checkedBeans.add(bean1);
                                }
                            }
                        }
                    }
                    mCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Whatever was read, even after a failed or empty query, is handed to the main
                    // thread as message 1. There the adapter is built and the progress dialog
                    // dismissed.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * This Handler is created on the main thread along with the activity, so handleMessage runs
     * there and may touch the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (checkedBeans != null && checkedBeans.size() > 0) {
                        llNoData.setVisibility(View.GONE);
                        // Reversing the DATE_MODIFIED order from the query puts the newest image
                        // first.
                        Collections.reverse(checkedBeans);
                        bean_checked = new ArrayList<>();
                        adapter = new DlnaChooseImageAdapter(Dlna_ChooseImage.this, checkedBeans, mainGrid, checked_count, new DlnaChooseImageAdapter.NotifyListener() {
                            @Override
                            public void notify(boolean isCheck, int i, DlnaCheckedPhotoBean entity) {
                                // Only callbacks with isCheck true change the list. An i of 0 adds
                                // the entity and any other value removes it. For example, (true,
                                // 1, e) drops e, while (false, 0, e) is ignored.
                                if (isCheck) {
                                    if (i == 0) {
                                        bean_checked.add(entity);
                                    } else {
                                        bean_checked.remove(entity);
                                    }
                                }
                            }
                        });
                        mainGrid.setAdapter(adapter);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // This also covers a tap before message 1 has arrived, while bean_checked is still
            // null.
            if (bean_checked == null || bean_checked.size() == 0) {
                Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
            } else {
                // Any other type does nothing. A quick target casts the image. Otherwise the picks
                // go back as a Serializable list under the extra bean with RESULT_OK.
                if ("dlna_choose_image".equals(type)) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("target")) && getIntent().getStringExtra("target").equals("quick")) {
                        toDlna();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("bean", (Serializable) bean_checked);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Needs at least one pick; onClick checks that bean_checked is non-empty before it calls here.
     */
    private void toDlna() {
        // Quick mode casts only the first selected image, marked as an image for
        // ToupinDetailsActivity.
        startActivity(new Intent(this, ToupinDetailsActivity.class).putExtra("type", DLNAPlayer.TYPE_IMAGE).putExtra("path", bean_checked.get(0).get_path()));
    }


    @Override
    protected void onPermissionsResult(int REQUESTCODE) {
        // The panel state is refreshed, and then the scan runs whether or not access was granted.
        if (!XXPermissions.isGranted(this, LConstant.getStoreReadPermission())) {
            llPermission.setVisibility(View.VISIBLE);
        } else {
            llPermission.setVisibility(View.GONE);
        }

        scanImage(this);
    }


}
