/*
 * Shows the user's blacklist as a paged, pull-to-refreshable list, and opens a member's profile
 * when a row is tapped. Every load goes through loadBlackList, which allows only one request at a
 * time by keeping it in the request field and clearing that field when the response is handled. A
 * refresh resets the page counter and clears the adapter before new rows are added. Later pages
 * are appended when the adapter asks for more. The first page is requested from initData and again
 * on each onResume.
 */
package com.yixia.live.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.adapter.BlackListAdapter;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.network.blacklist.BlackListRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.ApiRequest;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.recycler.OnLoadMoreListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class BlackListActivity extends AppBaseActivity
{
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlackListAdapter adapter;
    /**
     * Holds the in-flight page request; a non-null value makes loadBlackList ignore new calls
     * until the response handler sets it back to null.
     */
    private ApiRequest request;
    /**
     * Last page number requested; it is incremented just before each request, so the first request
     * after a reset asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Page count reported by the server, updated only by refresh responses; it is compared with
     * currentPage to decide whether more pages exist.
     */
    private int totalPage;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_blacklist;
    }

    @Override
    protected String setTitle()
    {
        return getString(R.string.SettingA_list_black);
    }

    @Override
    protected boolean initData()
    {
        mHeadView.setLeftButton(tv.yixia.share.R.drawable.btn_back);
        adapter = new BlackListAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        {

        });
        // Loads the first page; onResume asks for a refresh right after this, and that call is
        // dropped if this request has not finished yet.
        loadBlackList(true);
        return true;
    }

    @Override
    protected void findView()
    {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void setListener()
    {

        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The list position is used directly as the adapter index; a null item is skipped
                // instead of opening a profile.
                FollowMessageBean bean = (FollowMessageBean) adapter.getItem(position);
                if (bean != null)
                {
                    LaunchHelper.openMemberInfo(context, Long.valueOf(bean.getMemberid()));
                }
            }
        });

        // A pull-to-refresh that starts while a request is pending does nothing new; the pending
        // response still ends the refresh animation because its handler checks isRefreshing.
        refreshLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
            {
                loadBlackList(true);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadBlackList(false);
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * With refresh true the list is rebuilt from page 1; with false the next page is appended to
     * the rows already shown.
     */
    private void loadBlackList(final boolean refresh)
    {
        if (null == request)
        {
            if (refresh)
            {
                // The page is reset only when no request is pending, so a refresh never disturbs
                // the page number of a load that is still running.
                currentPage = 0;
            }
            // The request starts with the pre-incremented page, so a refresh sends 1 and each
            // later load-more sends the next number.
            request = new BlackListRequest()
            {
                @Override
                public void onFinish(boolean result, String message, Object response)
                {
                    handleResult(result, message, (ResponseDataBean) response);
                }

                public void handleResult(boolean result, String message, ResponseDataBean<FollowMessageBean> response)
                {
                    // Stops the pull-to-refresh spinner for any finished request, whether it was a
                    // refresh or a load-more.
                    if(refreshLayout.isRefreshing())
                    {
                        refreshLayout.refreshComplete();
                    }
                    if (refresh)
                    {
                        adapter.clear();
                        if (null != response)
                        {
                            // totalPage is read only on refresh, so load-more responses rely on
                            // the count from the last refresh.
                            totalPage = response.getTotalPage();
                        }
                    }
                    if (result)
                    {
                        adapter.addAll(response.getList());
                    }
                    // Example: with totalPage 3, after page 2 loads currentPage is 2 and more are
                    // offered; after page 3 it is 3 and load-more stops; a failed request also
                    // stops it.
                    adapter.setHasMore(result && currentPage < totalPage);
                    adapter.notifyDataSetChanged();


                    if (null != adapter.getList() && adapter.getList().size() == 0)
                    {
                    }
                    // Clearing the field last allows the next loadBlackList call to start a
                    // request.
                    request = null;
                }
            }.start(++currentPage);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each return to the screen reloads the list from page 1, so changes made elsewhere show
        // up here.
        loadBlackList(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
