package com.yixia.privatechat.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ChatListNewAdapter;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.contract.ChatListNewContract;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;

import tv.garvoza.base.bean.MemberBean;

/**
 * Presenter of the chat list (ChatListNewFragment): the conversation with one friend, read through
 * a CursorLoader and paged. Only showCurrentNumber rows are shown, and each pull-down refresh adds
 * up to SHOW_PAGE_NUMBER older rows at the top. (The logic of fragment/ChatListFragment, another
 * version's self-contained copy of this list.)
 */
public class ChatListNewPersenter implements ChatListNewContract.Presenter, LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LIST_LOADER = 1;

    /**
     * Static, so all instances share it. It is true when the list should follow new messages to
     * the bottom: set by onInit, by whoever just wrote a message into the conversation (the PK end
     * screen), and by the scroll listener when scrolling stops at the last item.
     */
    public static boolean isWillScrollEnd = true;

    private final ChatListNewContract.View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ChatListNewAdapter chatListAdapter;
    private Cursor cursor;
    private RecyclerView listView;
    private long friendId;

    private int showCurrentNumber = 10;//默认显示就是10

    private int SHOW_PAGE_NUMBER = 10;

    private int PAGE_NUMBER = 1;

    public ChatListNewPersenter(ChatListNewContract.View view) {
        this.view = view;
    }

    @Override
    public void onInit(long friendId, boolean isLiveVideoRoom) {
        this.friendId = friendId;
        isWillScrollEnd = true;
        // Marks every message from friendId as read, clears any shared audio playback state and
        // trims the conversation to its newest rows.
        clearAduio();
        MessageBiz.updateALLMsgReadState(friendId, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        MessageBiz.cleanMoreMessage(friendId);
        chatListAdapter = new ChatListNewAdapter(friendId, isLiveVideoRoom);
        view.onInitAdapter(chatListAdapter);
    }

    private FragmentActivity activity() {
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }

    @Override
    public void start() {
        try {
            // The loader starts only while attached to an activity. Exceptions are printed and
            // ignored.
            if (activity() != null && activity().getSupportLoaderManager() != null) {
                activity().getSupportLoaderManager().initLoader(LIST_LOADER, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullToRefresh(final CustomPullToRefreshLayout pullToRefreshLayout) {
        // The refresh is handled 1000 ms later. If the cursor is still null by then, nothing
        // happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cursor == null || cursor.isClosed()) {
                    return;
                }
                pullToRefreshLayout.refreshFinish(CustomPullToRefreshLayout.SUCCEED);
                // Grows PAGE_NUMBER only while rows remain. Example with 25 rows: page 1 becomes 2
                // because 25/10 > 1, then 3 because 25/10 == 2 and 25%10 is 5. After that it stays
                // at 3.
                if (cursor.getCount() / SHOW_PAGE_NUMBER > PAGE_NUMBER) {
                    PAGE_NUMBER++;
                } else if (cursor.getCount() / SHOW_PAGE_NUMBER == PAGE_NUMBER && cursor.getCount() % SHOW_PAGE_NUMBER > 0) {
                    PAGE_NUMBER++;
                }
                int oldshowIndex = showCurrentNumber;
                showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
                if (showCurrentNumber > cursor.getCount()) {
                    showCurrentNumber = cursor.getCount();
                }
                chatListAdapter.setShowNumber(showCurrentNumber);
                try {
                    // Older messages appear above the current ones.
                    chatListAdapter.notifyItemRangeInserted(0, showCurrentNumber - oldshowIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showCurrentNumber - oldshowIndex > 0) {
                    // Brings the newest of the rows just added into view.
                    view.scrollToPosition(showCurrentNumber - oldshowIndex - 1);
                } else {
                    // Nothing was added: "nothing more" shows for 1 s.
                    view.showView(R.id.nothing_more);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.hideView(R.id.nothing_more);
                        }
                    }, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void moveToEndItem(RecyclerView mListView) {
        listView = mListView;
        if (mListView != null && cursor != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();//当前第一个item的下标
            // Stacks from the end unless the first item is visible, so short lists stay
            // top-aligned.
            layoutManager.setStackFromEnd(first != 0);
            int last = layoutManager.findLastVisibleItemPosition();//当前最后一个item的下标
            int totalSize = layoutManager.getItemCount();//当前item的总数
            if (last != (totalSize - 1)) {//跳转最后一个
                view.scrollToPosition(showCurrentNumber - 1);
            }
            view.smoothScrollToPosition(showCurrentNumber);
            // Keeps following the bottom for the next load.
            isWillScrollEnd = true;
        }
    }

    @Override
    public void onScrollListener(RecyclerView recyclerView, int newState) {
        listView = recyclerView;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
            // Following the bottom stays on only if scrolling stopped with the last item visible.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            isWillScrollEnd = manager.findLastVisibleItemPosition() == manager.getItemCount() - 1;
        }
    }

    @Override
    public void destroy() {
        // Marks messages read again on exit. The loader is destroyed before the cursor is closed.
        MessageBiz.updateALLMsgReadState(friendId, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        if (activity() != null) {
            activity().getSupportLoaderManager().destroyLoader(LIST_LOADER);
        }
        if (chatListAdapter != null) {
            chatListAdapter.release();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        handler.removeCallbacksAndMessages(null);
        clearAduio();
    }

    private void clearAduio() {
        // Clears the static audio state shared by all AudioViewHolder instances.
        AudioViewHolder.views.clear();
        AudioViewHolder.playerMsgId = -1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LIST_LOADER) {
            // The messages between friendId and the logged-in member, oldest first.
            return new CursorLoader(activity(), IMPrivate.YxMessageView.CONTENT_URI, null,
                    "friendidmemberid =? AND loginmemberid=?",
                    new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()},
                    "createtime");
        }
        throw new UnsupportedOperationException("Unknown loader id: " + id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
        if (showCurrentNumber > cursor.getCount()) {
            showCurrentNumber = cursor.getCount();
        }
        chatListAdapter.setShowNumber(showCurrentNumber);
        chatListAdapter.swapCursor(cursor);
        this.cursor = cursor;
        // Scrolls to the end only when the user was already at the bottom. The 50 ms delay lets
        // the list take in the swapped cursor first.
        if (cursor.getCount() > 0 && isWillScrollEnd) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToEndItem(listView);
                }
            }, 50);
        }
        view.showView(android.R.id.list);
        MemberRelationBiz.updateLastTextByFriendID(friendId, 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        chatListAdapter.swapCursor(null);
    }
}
