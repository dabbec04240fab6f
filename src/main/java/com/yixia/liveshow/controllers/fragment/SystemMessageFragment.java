/*
 * Lists system messages in a pull-to-refresh list, paging through SystemMessageRequest with the
 * paging fields and load-more handling of BaseUpdateUiFragment. A refresh resets currentPage to 1
 * and sets isRefreshing, so the response replaces the list. A load-more goes through
 * updateLoadMore to loadNextPage, which clears isRefreshing, so the response is appended.
 * isLoading allows at most one request at a time, and each successful response recomputes
 * pageCount and advances currentPage.
 */
package com.yixia.liveshow.controllers.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.R;
import com.yixia.liveshow.controllers.adapter.SystemMessageAdapter;
import com.yixia.liveshow.request.SystemMessageRequest;
import com.yixia.liveshow.model.SystemInfoModel;
import com.yixia.liveshow.model.SystemMessageModel;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.yixia.base.recycler.LinearLayoutManager;

public class SystemMessageFragment extends BaseUpdateUiFragment {

    private RecyclerView recyclerView;
    private PullToRefreshFrameLayout refreshLayout;
    private ImageView backButton;
    private SystemMessageAdapter adapter;
    private List<SystemMessageModel> messageList = new ArrayList<>();
    /**
     * True from sending a request until its callback runs, which blocks overlapping requests.
     */
    private boolean isLoading;
    /**
     * Decides between replacing (refresh) and appending (load-more) when the response arrives.
     */
    private boolean isRefreshing;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_message_layout, null);
    }

    @Override
    protected void initTopNav() {
        super.initTopNav();
        recyclerView = rootView.findViewById(R.id.rv_system_message_list);
        refreshLayout = rootView.findViewById(R.id.list_ptrfl);
        backButton = rootView.findViewById(R.id.iv_back);
        // Inflated once, and set as the adapter's empty view only when the first refreshed page
        // has no messages.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.system_message_null_layout, null);
        setupRecyclerView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // The automatic refresh is posted to run 300 ms later rather than run directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 300);
    }

    @Override
    protected void initViews() {
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refreshMessages();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                updateLoadMore(adapter);
            }
        }, recyclerView);
        backButton.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new SystemMessageAdapter(activity, messageList);
    }

    private void setupRecyclerView() {
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back && activity != null) {
            activity.finish();
        }
    }

    private void refreshMessages() {
        // A request is already running, so this stops the pull animation and drops the refresh
        // rather than queueing it.
        if (isLoading) {
            refreshLayout.refreshComplete();
            return;
        }
        isRefreshing = true;
        currentPage = 1;
        loadMessages();
    }

    @Override
    protected void loadNextPage() {
        isRefreshing = false;
        loadMessages();
    }

    private void loadMessages() {
        if (!isLoading) {
            isLoading = true;
            // Requests currentPage with a fixed page size of 30.
            new SystemMessageRequest() {
                @Override
                public void onFinish(boolean success, String content, SystemInfoModel result) {
                    handleMessages(success, content, result);
                }

                public void handleMessages(boolean success, String content, SystemInfoModel result) {
                    isLoading = false;
                    refreshLayout.refreshComplete();
                    if (success) {
                        // pageCount is the first page plus the remaining rows per page, rounded
                        // up. A total of 75 with a limit of 30 gives ceil(45/30 + 1) = 3, and any
                        // total up to the limit gives 1.
                        if (result.getTotal() <= result.getLimit()) {
                            pageCount = 1;
                        } else {
                            int total = result.getTotal() - result.getLimit();
                            pageCount = (int) Math.ceil(total * 1.0 / result.getLimit() * 1.0 + 1);
                        }

                        if (isRefreshing) {
                            adapter.setNewData(result.getList());
                            // Posts the string event CLEAN_MESSAGE_TIPS on the default EventBus
                            // after each successful refresh.
                            EventBus.getDefault().post("CLEAN_MESSAGE_TIPS");
                        } else {
                            // The position two before the end is taken before appending, then
                            // redrawn after the new rows are added.
                            int lastPosition = adapter.getItemCount() - 2;
                            adapter.addData(result.getList());
                            adapter.notifyItemChanged(lastPosition);
                            failLoadMore(adapter);
                        }

                        // Only an empty first page from a refresh shows the empty view; an empty
                        // appended page does not.
                        if (isRefreshing && currentPage == 1 && result.getList().size() == 0) {
                            adapter.setEmptyView(emptyView);
                        }
                        // Advances only on success, so a failed page is requested again next time.
                        currentPage++;
                    } else {
                        ToastUtils.show(activity, content);
                        // A failure marks load-more as failed while pages remain. Once currentPage
                        // is past pageCount, it ends load-more instead.
                        failLoadMore(adapter);
                    }
                }
            }.fetchSystemMessages(StringUtils2.valueOf(currentPage), "30");
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the flags lets a recreated view load again instead of being blocked by a
        // request still marked as running.
        isRefreshing = false;
        isLoading = false;
        super.onDestroyView();
    }
}
