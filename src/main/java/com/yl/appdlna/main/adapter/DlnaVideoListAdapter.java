/*
 * List adapter for FileInfo rows.
 */
package com.yl.appdlna.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.appdlna.R;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.vlibrary.utils.GlideLoadUtils;

/**
 * Video rows: name and thumbnail; the more and cast icons report child clicks.
 */
public class DlnaVideoListAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    public DlnaVideoListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * With paging on, the load-more footer shows after loadMoreEnd.
     */
    public void setShouldPaging(boolean shouldPaging) {
        // Turns BaseQuickAdapter's load-more feature on or off for this list.
        setEnableLoadMore(shouldPaging);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        helper.setText(R.id.tv_name, item.getDisplayName());
        // The thumbnail is loaded from the file path itself.
        GlideLoadUtils.loadResource(mContext, item.getPath(), helper.getView(R.id.iv_image));
        // Registering these ids sends their taps to the adapter's item child click listener
        // instead of the row click.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.iv_dlna);
    }
}
