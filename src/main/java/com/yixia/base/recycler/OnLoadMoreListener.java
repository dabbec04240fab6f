package com.yixia.base.recycler;

/**
 * RecyclerView 加载更多监听器
 */
public interface OnLoadMoreListener {
    /**
     * 加载更多
     */
    void onLoadMore();
}
