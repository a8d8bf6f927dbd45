/*
 * Points BaseQuickAdapter's load-more footer at the layout dlna_load_more and at the three child
 * views it shows while loading, after a failure and at the end of the data.
 */
package com.yl.vlibrary.utils.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yl.vlibrary.R;

public class CustomLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.dlna_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
