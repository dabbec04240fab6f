package com.yixia.privatechat.contract;

import android.support.v7.widget.RecyclerView;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.yixia.privatechat.adapter.ChatListNewAdapter;
import com.yixia.privatechat.base.IPresenter;
import com.yixia.privatechat.base.IView;

/**
 * 与一个好友的聊天记录列表：分页读取、下拉加载更早的消息、跟随到底部、标记已读
 */
public interface ChatListNewContract {

    interface View extends IView<Presenter> {
        void onInitAdapter(ChatListNewAdapter adapter);

        void scrollToPosition(int position);

        void smoothScrollToPosition(int position);

        void scrollTo(int... args);
    }

    interface Presenter extends IPresenter {
        void onInit(long friendId, boolean isLiveVideoRoom);

        void onPullToRefresh(CustomPullToRefreshLayout pullToRefreshLayout);

        void moveToEndItem(RecyclerView listView);

        void onScrollListener(RecyclerView recyclerView, int newState);
    }
}
