/*
 * Stand-in for the load-more footer description of the RecyclerView adapter helper library
 * (version 2 API), which is not served here. A subclass names a layout holding a loading, a
 * load-failed and a load-end view; the adapter's footer shows only the end view.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Inflates the footer layout with only the "end" view visible. */
    public View createEndView(ViewGroup parent) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        show(footer, getLoadingViewId(), false);
        show(footer, getLoadFailViewId(), false);
        show(footer, getLoadEndViewId(), true);
        return footer;
    }

    private static void show(View footer, int id, boolean visible) {
        View view = footer.findViewById(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
