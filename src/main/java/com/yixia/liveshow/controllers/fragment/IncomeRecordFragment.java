/*
 * Shows the user's income records in a pull-to-refresh list that pages through IncomeDetailRequest
 * results. Pull-to-refresh, including the autoRefresh started in initListeners, resets currentPage
 * to 1 and loads. Reaching the end of the list makes the adapter call loadRecords for the current
 * page. Each response replaces or appends rows, advances currentPage and sets the adapter's
 * load-more state from totalPages. Reward info from each response goes to an optional
 * RewardInfoListener.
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
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.controllers.adapter.IncomeRecordAdapter;
import com.yixia.liveshow.request.IncomeDetailRequest;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.IncomeDetailBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecordFragment extends SXBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {
    protected RecyclerView recyclerView;
    private IncomeRecordAdapter adapter;
    /**
     * This is the list given to the adapter when it is built. Responses then reach the adapter
     * through setNewData and addData.
     */
    private List<IncomeDetailBean.IncomeRecordBean> recordList = new ArrayList<>();

    /**
     * 当前页
     */
    protected int currentPage = 1;
    /**
     * 总页数
     */
    protected int totalPages = 1;

    /**
     * Sent as the page size, but totalPages is computed from the limit that the server returns.
     */
    private int pageSize = 10;
    private PullToRefreshFrameLayout refreshLayout;
    private RewardInfoListener rewardListener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_record_layout, null);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh_frame_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new IncomeRecordAdapter(activity, recordList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Needs refreshLayout from initTopNav. The automatic refresh goes through onRefreshBegin,
        // so the first load is page 1.
        refreshLayout.autoRefresh();
    }

    public void loadRecords() {
        // Captures the page at request time, so the callback's replace-or-append choice and its
        // next-page value follow the page that was asked for, even if refresh resets currentPage
        // meanwhile.
        final int requestPage = currentPage;
        new IncomeDetailRequest() {
            @Override
            public void onFinish(boolean success, String content, IncomeDetailBean result) {
                handleResult(success, content, result);
            }

            public void handleResult(boolean success, String content, IncomeDetailBean result) {
                refreshLayout.refreshComplete();
                if (!success) {
                    ToastUtils.show(activity, content);
                    adapter.loadMoreFail();
                    // The listener is still told on failure: it gets null when there is no result,
                    // otherwise the result's reward info.
                    if (rewardListener != null) {
                        if (result == null){
                            rewardListener.onRewardInfo(null);
                        }else {
                            rewardListener.onRewardInfo(result.getReward_info());
                        }
                    }
                } else {
                    if (rewardListener != null && result != null && result.getReward_info() != null) {
                        rewardListener.onRewardInfo(result.getReward_info());
                    }
                    if (result == null) {
                        //没有更多数据了
                        adapter.loadMoreEnd(false);
                    } else {
                        List<IncomeDetailBean.IncomeRecordBean> records = result.getList();
                        // Rounds up: a total of 25 with a limit of 10 gives 3 pages.
                        totalPages = (int) Math.ceil(result.getTotal() * 1.0 / result.getLimit() * 1.0);
                        if (requestPage == 1) {
                            adapter.setNewData(records);
                        } else {
                            adapter.addData(records);
                        }
                        // After page 3 of 3, currentPage becomes 4, which exceeds totalPages and
                        // ends load-more. A failed request leaves currentPage as it was, so the
                        // same page is requested again.
                        currentPage = requestPage + 1;
                        if (currentPage > totalPages) {
                            adapter.loadMoreEnd(false);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }
        }.fetchIncomeDetails("1", requestPage + "", pageSize + "");
    }

    @Override
    protected void initViews() {
        refreshLayout.setPtrHandler(this);
        // Registering with recyclerView makes the adapter call onLoadMoreRequested when the list
        // nears its end.
        adapter.setOnLoadMoreListener(IncomeRecordFragment.this, recyclerView);
    }

    public void setRewardInfoListener(RewardInfoListener rewardInfoListener) {
        this.rewardListener = rewardInfoListener;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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
        currentPage = 1;
        loadRecords();
    }

    /**
     * Receives the reward info of each response. Set it with setRewardInfoListener before loading
     * to catch the first one.
     */
    public interface RewardInfoListener {
        void onRewardInfo(IncomeDetailBean.RewardInfo bean);
    }

}
