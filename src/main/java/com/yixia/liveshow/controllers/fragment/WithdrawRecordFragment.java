/*
 * Shows the user's withdrawal records in a pull-to-refresh list that pages through
 * WithdrawDetailRequest results, ten rows per request. A refresh, including the autoRefresh
 * started by initListeners, resets currentPage to 1 before loadRecords. The adapter's load-more
 * callback calls loadRecords for the next page. Each response replaces the rows for page 1 or
 * appends them otherwise, then moves currentPage on and tells the adapter whether more pages
 * remain by comparing with totalPages.
 */
package com.yixia.liveshow.controllers.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.libs.android.controller.SXBaseFragment;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.controllers.adapter.WithdrawRecordAdapter;
import com.yixia.liveshow.request.WithdrawDetailRequest;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.WithDrawDetailBean;
import com.yixia.liveshow.view.DividerDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordFragment extends SXBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {
    protected RecyclerView recyclerView;
    private WithdrawRecordAdapter adapter;
    /**
     * Passed to the adapter when it is created. Responses then update the adapter through
     * setNewData and addData.
     */
    private List<WithDrawDetailBean.WithdrawRecordBean> recordList = new ArrayList<>();

    /**
     * 当前页
     */
    protected int currentPage = 1;
    /**
     * 总页数
     */
    protected int totalPages = 1;

    /**
     * Sent as the request's page size, but the page count comes from the limit that the server
     * reports.
     */
    private int pageSize = 10;
    private PullToRefreshFrameLayout refreshLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_withdraw_record_layout, null);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh_frame_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Adds a DividerDecoration using simple_divider, with its sizes given in dp and converted
        // to pixels for the screen density.
        recyclerView.addItemDecoration(new DividerDecoration(activity, DensityUtil.dp2px(activity, 0.5f),
                R.drawable.simple_divider, DensityUtil.dp2px(activity, 20.0f), DensityUtil.dp2px(activity, 20.0f)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WithdrawRecordAdapter(activity, recordList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Needs refreshLayout from initTopNav. The refresh it starts runs onRefreshBegin and so
        // loads page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * Sends currentPage, pageSize and a fixed "100074". currentPage also decides replace versus
     * append and when load-more ends.
     */
    public void loadRecords() {
        // Fixing the page at request time keeps the callback consistent even if a refresh resets
        // currentPage before the response arrives.
        final int requestPage = currentPage;
        new WithdrawDetailRequest() {
            @Override
            public void onFinish(boolean success, String content, WithDrawDetailBean result) {
                handleResult(success, content, result);
            }

            public void handleResult(boolean success, String content, WithDrawDetailBean result) {
                refreshLayout.refreshComplete();
                if (!success) {
                    // A failure leaves currentPage unchanged and marks the load-more as failed.
                    ToastUtils.show(activity, content);
                    adapter.loadMoreFail();
                } else {
                    // A successful call with no result is treated as the end of the list.
                    if (result == null) {
                        //没有更多数据了
                        adapter.loadMoreEnd(false);
                    } else {
                        List<WithDrawDetailBean.WithdrawRecordBean> records = result.getList();
                        // Rounded up: a total of 21 with a limit of 10 gives 3 pages, and a total
                        // of 20 gives 2.
                        totalPages = (int) Math.ceil(result.getTotal() * 1.0 / result.getLimit() * 1.0);
                        if (requestPage == 1) {
                            adapter.setNewData(records);
                        } else {
                            adapter.addData(records);
                        }
                        // After page 2 of 3, the next request is page 3. After page 3, currentPage
                        // becomes 4 and load-more ends.
                        currentPage = requestPage + 1;
                        if (currentPage > totalPages) {
                            adapter.loadMoreEnd(false);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }
        }.fetchWithdrawDetails(requestPage + "", pageSize + "", "100074");
    }

    @Override
    protected void initViews() {
        refreshLayout.setPtrHandler(this);
        // The adapter calls onLoadMoreRequested as recyclerView scrolls near the end of the list.
        adapter.setOnLoadMoreListener(WithdrawRecordFragment.this, recyclerView);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the content is scrolled to its top, as
        // PtrDefaultHandler checks.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refresh();
    }

    @Override
    public void onLoadMoreRequested() {
        loadRecords();
    }

    public void refresh() {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        currentPage = 1;
        loadRecords();
    }

}
