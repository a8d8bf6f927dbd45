/*
 * Stand-in for the RecyclerView adapter helper library (version 2 API, com.chad.library.adapter.base),
 * which is not served here. Written from the app's callers: one row layout, the data list, item and
 * item-child click listeners, an empty view, and a load-more footer that shows its "end" view.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * No header views and no load animations in this stub, unlike the library's adapter, so adapter
 * positions here are plain indexes into the data list.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 0x111;
    private static final int TYPE_FOOTER = 0x222;

    private final int mLayoutResId;
    private List<T> mData;
    protected Context mContext;
    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnabled;
    private boolean mLoadMoreEnded;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setData(int index, T item) {
        mData.set(index, item);
        notifyItemChanged(index);
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged(); // the empty view or the footer may come or go
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void loadMoreEnd() {
        mLoadMoreEnded = true;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    private boolean showsEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    /**
     * The footer appears only after loadMoreEnd and stays until load more is disabled; in the
     * library an enabled footer also shows a loading view and switches among loading, failed and
     * end views by status.
     */
    private boolean showsFooter() {
        return mLoadMoreEnabled && mLoadMoreEnded && mLoadMoreView != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) return 1;
        return mData.size() + (showsFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return TYPE_EMPTY;
        return position < mData.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == TYPE_EMPTY) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = box;
        } else if (viewType == TYPE_FOOTER) {
            view = mLoadMoreView.createEndView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == TYPE_ITEM) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_EMPTY) {
            ViewGroup box = (ViewGroup) holder.itemView;
            if (mEmptyView.getParent() != box) {
                if (mEmptyView.getParent() != null) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                box.removeAllViews();
                box.addView(mEmptyView);
            }
        } else if (type == TYPE_ITEM) {
            convert(holder, mData.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
