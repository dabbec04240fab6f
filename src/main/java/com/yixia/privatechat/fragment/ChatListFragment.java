/*
 * Shows the chat history between the logged-in member and one friend, read through a CursorLoader
 * on the message view and passed to ChatListNewAdapter. The adapter is told how many rows to show:
 * showCurrentNumber, which is PAGE_NUMBER pages of SHOW_PAGE_NUMBER rows capped at the cursor
 * count, and which grows by one page on each pull-down refresh. Each load result swaps the cursor
 * in and, while the static isWillScrollEnd flag is set, scrolls to the end after a short delay.
 * Construction with a friend id and destruction both mark the friend's messages as read and reset
 * the shared audio playback state.
 */
package com.yixia.privatechat.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ChatListNewAdapter;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import com.yixia.base.recycler.LinearLayoutManager;

public class ChatListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Id under which the message loader is registered with the activity's LoaderManager;
     * onCreateLoader, onLoadFinished and onLoaderReset reject any other id.
     */
    private static final int LIST_LOADER = 1;

    RecyclerView mListView;

    CustomPullToRefreshLayout refreshLayout;

    LinearLayout nothing_more;

    /**
     * Latest cursor delivered by the loader; moveToEndItem and moveToPosition do nothing while it
     * is null, and closeCursor resets it to null.
     */
    Cursor cursor;

    ChatListNewAdapter chatListAdapter;

    long friendId;

    /**
     * Number of rows the adapter is told to show; once data has loaded it is PAGE_NUMBER times
     * SHOW_PAGE_NUMBER, capped at the cursor's row count.
     */
    private int showCurrentNumber = 10;//默认显示就是10

    private int SHOW_PAGE_NUMBER = 10;

    /**
     * Pages currently shown, starting at one; only the pull-down refresh raises it and nothing
     * lowers it.
     */
    private int PAGE_NUMBER = 1;

    boolean isLiveVideoRoom = false;

    ListOnScrollListener listOnScrollListener;

    /**
     * Static, so every instance shares it; each constructor sets it to true, the scroll listener
     * sets it from where scrolling stopped, and onLoadFinished auto-scrolls only while it is true.
     */
    public static boolean isWillScrollEnd = true;

    public ChatListFragment(){
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
    }

    @SuppressLint("ValidFragment")
    public ChatListFragment(long friendId){
        this.friendId = friendId;
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
        // Runs at construction, before any view exists, so marking the friend's messages read does
        // not wait for the view or the loader.
        init();
    }

    @SuppressLint("ValidFragment")
    public ChatListFragment(long friendId,boolean isLiveVideoRoom){
        this.friendId = friendId;
        this.isLiveVideoRoom = isLiveVideoRoom;
        isWillScrollEnd = true;
        listOnScrollListener = new ListOnScrollListener();
        init();
    }

    /**
     * Resets the static audio playback state and marks every message from friendId as read; the
     * friend-id constructors call it, and onDestroy repeats both steps.
     */
    public void init(){
        clearAduio();
        MessageBiz.updateALLMsgReadState(friendId, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.chat_list_fragment;
    }

    @Override
    protected void findView() {
        // The list stays hidden until the first non-null load result makes it visible in
        // onLoadFinished.
        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        mListView.setVisibility(View.GONE);
        refreshLayout = (CustomPullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Only the pull-down refresh is handled; pull-up stays disabled and onLoadMore is empty.
        refreshLayout.setPullUpEnable(false);
        nothing_more = (LinearLayout) rootView.findViewById(R.id.nothing_more);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        // Attaches the adapter created in initData, so initData has to run before this.
        mListView.setAdapter(chatListAdapter);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first layout pass, so the position is recorded only once.
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] position = new int[2];
                mListView.getLocationOnScreen(position);
                // Publishes the list's on-screen top and the root view's height into
                // ChatPopWindowUtil's static fields.
                ChatPopWindowUtil.list_y = position[1];
                ChatPopWindowUtil.list_height = rootView.getHeight();

            }
        });
        // The loader is started only after the adapter is attached, because onLoadFinished hands
        // the cursor straight to the adapter.
        initCursor();
    }

    @Override
    protected void initData() {
        MessageBiz.cleanMoreMessage(friendId);
        chatListAdapter = new ChatListNewAdapter(friendId,isLiveVideoRoom);
    }

    @Override
    protected void setListener() {
        mListView.addOnScrollListener(listOnScrollListener);
        refreshLayout.setOnPullListener(new CustomPullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final CustomPullToRefreshLayout pullToRefreshLayout) {
                // The page growth happens one second after the pull; nothing changes if no cursor
                // has loaded yet.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (cursor != null) {
                            pullToRefreshLayout.a(0);
                            // Adds one page while rows exist beyond the pages shown. With 25 rows
                            // and PAGE_NUMBER 1, 25/10 = 2 > 1 gives page 2; on the next pull
                            // 25/10 = 2 equals 2 and 25%10 = 5 > 0 gives page 3; after that
                            // neither case holds and the page stays 3.
                            if (cursor.getCount() / SHOW_PAGE_NUMBER > PAGE_NUMBER) {
                                PAGE_NUMBER++;
                            } else if (cursor.getCount() / SHOW_PAGE_NUMBER == PAGE_NUMBER && cursor.getCount() % SHOW_PAGE_NUMBER > 0) {
                                PAGE_NUMBER++;
                            }

                            int oldshowIndex = showCurrentNumber;
                            // With 25 rows and page 3 this is 30, capped to 25, so the insert
                            // below reports 25 - 20 = 5 new rows; once every row is shown the
                            // difference is 0.
                            showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
                            if (showCurrentNumber > cursor.getCount()) {
                                showCurrentNumber = cursor.getCount();
                            }
                            chatListAdapter.setShowNumber(showCurrentNumber);
                            try {
                                // The new rows are announced at position 0, the top of the list.
                                chatListAdapter.notifyItemRangeInserted(0, showCurrentNumber - oldshowIndex);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A positive difference means rows were revealed, and the list scrolls
                            // 100 px toward the top; otherwise the nothing_more banner shows for
                            // one second.
                            if (showCurrentNumber - oldshowIndex > 0) {
                                mListView.scrollBy(0, -100);
                            } else {
                                nothing_more.setVisibility(View.VISIBLE);
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        nothing_more.setVisibility(View.GONE);
                                    }
                                }.sendEmptyMessageDelayed(0,1000);
                            }
                        }

                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(CustomPullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }



    public void initCursor(){
        try {
            // initLoader reuses an existing loader with the same id and re-delivers its data
            // instead of starting a second query; any exception is only printed.
            if(getActivity()!=null&&getActivity().getSupportLoaderManager()!=null){
                getActivity().getSupportLoaderManager().initLoader(LIST_LOADER, null, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Replaces the list's layout params with match-parent ones, with a 260 dp bottom margin
     * (converted to px) when isEnd is true and no margin otherwise; does nothing before findView
     * has run.
     */
    public void setMarginBottom(boolean isEnd){
        if(mListView != null){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(isEnd){
                layoutParams.setMargins(0,0,0, DensityUtil.dip2px(getContext(),260.0F));
                mListView.setLayoutParams(layoutParams);
            }else {
                layoutParams.setMargins(0,0,0, 0);
                mListView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: stop listening to scrolls, mark the messages read again, destroy the
        // loader, then close the cursor it delivered and clear the audio state.
        mListView.removeOnScrollListener(listOnScrollListener);
        MessageBiz.updateALLMsgReadState(friendId, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        getActivity().getSupportLoaderManager().destroyLoader(LIST_LOADER);
        closeCursor();
        clearAduio();
    }

    /**
     * Closes and forgets the cursor, which also turns moveToEndItem and moveToPosition into no-ops
     * afterward.
     */
    public void closeCursor(){
        if(cursor != null){
            cursor.close();
            cursor = null;
        }
    }

    /**
     * AudioViewHolder's state is static and shared by every chat, so clearing it keeps views and
     * the playing message id from carrying over between chats.
     */
    public void clearAduio(){
        AudioViewHolder.views.clear();
        AudioViewHolder.playerMsgId = -1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LIST_LOADER:
                // Rows whose friend id is friendId and whose login member is the current member,
                // ordered by createtime ascending.
                return new CursorLoader(
                        getActivity(),
                        IMPrivate.YxMessageView.CONTENT_URI,
                        null,
                        "friendidmemberid =? AND loginmemberid=?",
                        new String[]{"" + friendId, "" + MemberBean.getInstance().getMemberid()},
                        "createtime");
        }
        throw new UnsupportedOperationException("Unknown loader id: " + id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LIST_LOADER:
                if (cursor != null) {
                    // Recomputes the visible count for the current page; with 7 rows and
                    // PAGE_NUMBER 1 it is min(10, 7) = 7.
                    showCurrentNumber = PAGE_NUMBER * SHOW_PAGE_NUMBER;
                    if (showCurrentNumber > cursor.getCount()) {
                        showCurrentNumber = cursor.getCount();
                    }
                    chatListAdapter.setShowNumber(showCurrentNumber);
                    // The count is set before the swap so the adapter already has it when it
                    // rebinds to the new cursor.
                    chatListAdapter.swapCursor(cursor);
                    this.cursor = cursor;
                    // Scrolls 50 ms later rather than at once; skipped when the cursor is empty or
                    // the user last stopped scrolling away from the bottom.
                    if(cursor.getCount()>0 && isWillScrollEnd){//第一次初始化列表，需延迟定位到最底下
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveToEndItem();
                            }
                        },50);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    MemberRelationBiz.updateLastTextByFriendID(friendId,0);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    /**
     * Stacks from the end unless the first row is visible, jumps to the last shown row if it is
     * not yet visible, then smooth-scrolls to position showCurrentNumber, one past the last shown
     * index, and sets isWillScrollEnd back to true.
     */
    public void moveToEndItem(){
        if(mListView != null && cursor !=null){
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();//当前第一个item的下标
            if (first != 0) {
                layoutManager.setStackFromEnd(true);
            }else{
                layoutManager.setStackFromEnd(false);
            }
            int last = layoutManager.findLastVisibleItemPosition();//当前最后一个item的下标
            int totalSize = layoutManager.getItemCount();//当前item的总数
            if (last != (totalSize-1)) {//跳转最后一个
                mListView.scrollToPosition(showCurrentNumber-1); // 这个是直接调转至这个条目，然后再滑动一点点
            }
            mListView.smoothScrollToPosition(showCurrentNumber); // 平滑滚动，先挪至跳转条目后面
            isWillScrollEnd = true;
        }
    }

    /**
     * Jumps to pos unless it is already the first visible row or lies beyond the item count; in
     * that case it jumps to pos - 1 instead, and does nothing for pos 0. For example, with row 3
     * first visible, moveToPosition(3) shows row 2.
     */
    public void moveToPosition(int pos){
        if(mListView != null && cursor !=null){
            LinearLayoutManager layoutManager = (LinearLayoutManager)mListView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();//当前第一个item的下标
            int totalSize = layoutManager.getItemCount();//当前item的总数
            if (first != pos && pos <= totalSize) {//跳转当前
                mListView.scrollToPosition(pos); // 这个是直接调转至这个条目，然后再滑动一点点
            }else{//指定position跳转上一个item
                if(pos-1 != -1) {
                    mListView.scrollToPosition(pos - 1); // 这个是直接调转至这个条目，然后再滑动一点点
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LIST_LOADER:
                // Only the adapter lets go of its cursor; the cursor field keeps its old
                // reference.
                chatListAdapter.swapCursor(null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + loader.getId());
        }
    }

    class ListOnScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                    // When scrolling stops, the flag becomes true only if the last adapter row is
                    // visible, so new loads follow the bottom only for a user already there.
                    if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                        isWillScrollEnd = true;
                    }else{
                        isWillScrollEnd = false;
                    }
                    break;
            }
        }
    }
}
