package com.yixia.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.adapter.FollowMessageAdapter;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.request.friend.FollowMessageRequest;
import com.yixia.live.utils.LaunchHelper;
import com.yixia.liveshow.R;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.base.recycler.OnItemClickListener;
import com.yixia.base.recycler.OnLoadMoreListener;

/**
 * The member's friends (FriendListActivity): the relation list of the game
 * server, page by page, as AddFriendActivity loads it; tapping a friend opens the profile.
 */
public class FriendTabFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FollowMessageAdapter adapter;
    private FollowMessageRequest friendsRequest;
    private int currentPage;
    private int totalPage;

    @Override
    protected int onCreateView() {
        return R.layout.fragment_friend_tab;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
    }

    @Override
    protected void initData() {
        adapter = new FollowMessageAdapter();
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        loadFriends(true);
    }

    @Override
    protected void setListener() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FollowMessageBean messageBean = (FollowMessageBean) adapter.getItem(position);
                if (messageBean != null) {
                    LaunchHelper.openMemberInfo(context, Long.valueOf(messageBean.getMemberid()));
                }
            }
        });
    }

    private void loadFriends(final boolean reset) {
        if (friendsRequest != null) {
            return;
        }
        if (reset) {
            currentPage = 0;
        }
        friendsRequest = new FollowMessageRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FollowMessageBean> result) {
                if (!isAdded()) {
                    return;
                }
                if (reset) {
                    adapter.clear();
                    if (result != null) {
                        totalPage = result.getTotalPage();
                    }
                }
                if (success && result != null && result.getList() != null) {
                    adapter.addAll(result.getList());
                }
                adapter.setLoadMoreEnabled(success && currentPage < totalPage);
                adapter.notifyDataSetChanged();
                friendsRequest = null;
            }
        }.loadPage(++currentPage);
    }
}
