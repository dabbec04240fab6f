/*
 * Stand-in for BaseRecyclerViewAdapterHelper's default load-more footer (served only by JitPack):
 * a footer built in code (one text line per state) when no layout is given.
 */
package com.chad.library.adapter.base.loadmore;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return 0;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
