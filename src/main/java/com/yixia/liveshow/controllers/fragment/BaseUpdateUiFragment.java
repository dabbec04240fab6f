/*
 * Shared paging base for list fragments. Subclasses keep currentPage and pageCount current, call
 * updateLoadMore when the adapter asks for more and failLoadMore after a page, and override
 * loadNextPage to send the request. handleLoadMoreState turns those fields into adapter load-more
 * calls, but it only ends the list once onResume has set isResumed.
 */
package com.yixia.liveshow.controllers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yixia.libs.android.controller.SXBaseFragment;

public class BaseUpdateUiFragment extends SXBaseFragment {

    protected View emptyView;
    /**
     * 当前页
     */
    protected int currentPage = 1;
    /**
     * 总页数
     */
    protected int pageCount = 1;

    /**
     * Set by onResume. Until then, a past-the-end page leaves the adapter's load-more state
     * untouched.
     */
    protected boolean isResumed = false;


    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    protected void updateLoadMore(BaseQuickAdapter adapter) {
        handleLoadMoreState(adapter, false, true);
    }

    protected void failLoadMore(BaseQuickAdapter adapter) {
        handleLoadMoreState(adapter, true, false);
    }

    private void handleLoadMoreState(BaseQuickAdapter adapter, boolean fail, boolean loadMore) {
        if (adapter == null) return;
        // Past the last page: mark the end of the list once the fragment has been resumed
        if (currentPage > pageCount) {
            if (!isResumed) return;
            // With more than one page the end footer stays visible. With a pageCount of 1 or 0,
            // true is passed to hide it. A negative pageCount does neither.
            if (pageCount > 1) {
                adapter.loadMoreEnd(false);
            }
            if (pageCount == 1 || pageCount == 0) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (fail) {
                adapter.loadMoreFail();
            } else if (loadMore) {
                // Only updateLoadMore reaches this branch, and only while currentPage is within
                // pageCount. The subclass's loadNextPage performs the fetch.
                loadNextPage();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    protected void loadNextPage() {

    }

}
