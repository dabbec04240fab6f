/*
 * Adds an optional header row at position 0 and at most one footer row after the data to
 * DataAdapter. The footer is a loading row while loading is set, or a no-more row once more than
 * threshold items exist and loading has stopped. View types are ordinals of a private enum. Data
 * rows are created and bound by subclass methods, and binding the loading row calls the load-more
 * listener.
 */
package com.yixia.base.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.recycler.view.LoadingView;
import com.yixia.base.recycler.view.NoMoreView;

/**
 * Loading more
 */
public abstract class LoadMoreAdapter<M, VH extends RecyclerView.ViewHolder>
        extends DataAdapter<M, RecyclerView.ViewHolder> {

    /**
     * Item type enum
     */
    private enum ItemType {
        /**
         * header view
         */
        ITEM_TYPE_HEADER,
        /**
         * normal data view
         */
        ITEM_TYPE_NORMAL,
        /**
         * loading view
         */
        ITEM_TYPE_LOADING,
        /**
         * no more data view
         */
        ITEM_TYPE_NO_MORE
    }

    /**
     * 标识正在加载
     */
    private boolean loading = false;
    @Nullable
    private OnLoadMoreListener loadMoreListener;
    @Nullable
    private View headerView;
    /**
     * Compared with the item count in setLoading: with 20 items and loading false, 20 > 19 makes
     * noMore true; with 19 items it stays false.
     */
    private int threshold = 19;
    private boolean noMore = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            holder = createHeaderHolder(parent.getContext());
        } else if (viewType == ItemType.ITEM_TYPE_LOADING.ordinal()) {
            holder = new SimpleHolder(new LoadingView(parent.getContext()));
        } else if (viewType == ItemType.ITEM_TYPE_NO_MORE.ordinal()) {
            holder = new SimpleHolder(new NoMoreView(parent.getContext()));
        } else {
            holder = createItemHolder(parent);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == ItemType.ITEM_TYPE_LOADING.ordinal()) {
            // 正在加载中
            if (loadMoreListener != null) {
                // The loading row stays until setLoading(false), and each time it is bound again
                // the listener fires again.
                loadMoreListener.onLoadMore();
            }
        } else if (getItemViewType(position) == ItemType.ITEM_TYPE_NORMAL.ordinal()) {
            // 数据绑定
            bindItemHolder((VH) holder, position);
        } else if (getItemViewType(position) == ItemType.ITEM_TYPE_HEADER.ordinal()) {
            // Do nothing
        } else if (getItemViewType(position) == ItemType.ITEM_TYPE_NO_MORE.ordinal()) {
            // Do nothing
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not shifted for the header, so with a header the data index a subclass
        // sees in bindItemHolder is position - 1.
        if (headerView != null) {
            // The loading check comes before noMore, though setLoading never leaves both true.
            if (position == 0) {
                // 添加标题
                return ItemType.ITEM_TYPE_HEADER.ordinal();
            }  else if (loading && position == getSize() + 1) {
                // loading 视图
                return ItemType.ITEM_TYPE_LOADING.ordinal();
            } else if (noMore && position == getSize() + 1) {
                return ItemType.ITEM_TYPE_NO_MORE.ordinal();
            } else {
                return ItemType.ITEM_TYPE_NORMAL.ordinal();
            }
        } else {
            if (loading && position == getSize()) {
                // loading 视图
                return ItemType.ITEM_TYPE_LOADING.ordinal();
            } else if (noMore && position == getSize()) {
                return ItemType.ITEM_TYPE_NO_MORE.ordinal();
            } else {
                return ItemType.ITEM_TYPE_NORMAL.ordinal();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: header present, 10 items, loading true gives 1 + 1 + 10 = 12 rows, and the
        // loading row sits at position 11, which is getSize() + 1.
        int extra = headerView != null ? 1 : 0;
        extra += loading ? 1 : 0;
        if (noMore) {
            return getSize() + extra + 1;
        }
        return getSize() + extra;
    }

    /**
     * 设置状态
     *
     * @param loading true 有加载
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Because noMore requires !loading, the two flags are never both true after this call, so
        // getItemCount adds at most one footer row.
        this.noMore = getSize() > threshold && !loading;
    }

    /**
     * 返回RecyclerView的HeaderView
     */
    @NonNull
    protected RecyclerView.ViewHolder createHeaderHolder(Context context) {
        if (headerView != null) {
            return new SimpleHolder(headerView);
        } else {
            // Falls back to an empty RelativeLayout so a holder is always returned.
            return new SimpleHolder(new RelativeLayout(context));
        }
    }

    /**
     * 创建ItemView
     *
     * @param parent ItemView的容器
     * @return holder
     */
    public abstract VH createItemHolder(ViewGroup parent);

    /**
     * 数据绑定
     */
    public abstract void bindItemHolder(VH h, int pos);

    /**
     * Holder for the header, loading and no-more rows, which bind no data.
     */
    private class SimpleHolder extends RecyclerView.ViewHolder {

        SimpleHolder(View itemView) {
            super(itemView);
        }
    }
}
