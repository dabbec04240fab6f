/*
 * Chat list view in a presenter setup: it owns the RecyclerView and the pull-to-refresh layout but
 * leaves initialisation, refresh, scroll tracking and end-scrolling to ChatListNewPersenter, and
 * offers it onInitAdapter, the scroll methods and showView/hideView. initData has to run before
 * setListener, since it builds the scroll listener that setListener attaches. initView starts the
 * presenter and then asks it to move to the end, and onDestroy detaches the listener and destroys
 * the presenter.
 */
package com.yixia.privatechat.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.jingchen.pulltorefresh.CustomPullToRefreshLayout;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ChatListNewAdapter;
import com.yixia.privatechat.contract.ChatListNewContract;
import com.yixia.privatechat.presenter.ChatListNewPersenter;
import com.yixia.privatechat.util.ChatPopWindowUtil;

import com.yixia.base.recycler.LinearLayoutManager;

@SuppressLint("ValidFragment")
public class ChatListNewFragment extends PresenterFragment<ChatListNewContract.Presenter> implements ChatListNewContract.View {
    private long user_id;

    private RecyclerView mListView;

    private CustomPullToRefreshLayout refreshLayout;

    private boolean isLiveVideoRoom = false;

    private ListOnScrollListener listOnScrollListener;


    public ChatListNewFragment(long user_id){
        this.user_id = user_id;
        isLiveVideoRoom = false;
    }

    public ChatListNewFragment(long user_id,boolean isLiveVideoRoom){
        this.user_id = user_id;
        this.isLiveVideoRoom = isLiveVideoRoom;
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
    protected void initData() {
        this.mPresenter.onInit(user_id,isLiveVideoRoom);
        listOnScrollListener = new ListOnScrollListener();

    }

    @Override
    protected void findView() {
        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        // Starts invisible; within this class only showView with the list's id can make it visible
        // again.
        mListView.setVisibility(android.view.View.INVISIBLE);
        refreshLayout = (CustomPullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setPullUpEnable(false);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int[] position = new int[2];
                mListView.getLocationOnScreen(position);
                ChatPopWindowUtil.list_y = position[1];
                ChatPopWindowUtil.list_height = rootView.getHeight();

            }
        });
        // The presenter is started before moveToEndItem asks it to scroll the list.
        mPresenter.start();
        moveToEndItem();
    }

    @Override
    protected void setListener() {
        mListView.addOnScrollListener(listOnScrollListener);
        refreshLayout.setOnPullListener(new CustomPullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final CustomPullToRefreshLayout pullToRefreshLayout) {
                mPresenter.onPullToRefresh(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(CustomPullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    @Override
    public void onInitAdapter(ChatListNewAdapter adapter) {
        // Attaches whichever adapter the presenter supplies; the list has no adapter until then.
        mListView.setAdapter(adapter);
    }

    @Override
    public void scrollToPosition(int position) {
        mListView.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mListView.smoothScrollToPosition(position);
    }

    @Override
    public void scrollTo(int... args) {
        // Uses the first two arguments as x and y; fewer than two throw
        // ArrayIndexOutOfBoundsException.
        mListView.scrollTo(args[0],args[1]);
    }

    @Override
    protected ChatListNewContract.Presenter initPresenter() {
        return new ChatListNewPersenter(this);
    }

    @Override
    public void showView(int view_id) {
        // Ids not found under rootView are ignored.
        if (rootView.findViewById(view_id)!=null){
            rootView.findViewById(view_id).setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void hideView(int view_id) {
        if (rootView.findViewById(view_id)!=null){
            // GONE, so the hidden view also gives up its layout space.
            rootView.findViewById(view_id).setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListView.removeOnScrollListener(listOnScrollListener);
        mPresenter.destroy();
    }

    public void moveToEndItem(){
        // Does nothing until a presenter exists.
        if(mPresenter!=null){
            mPresenter.moveToEndItem(mListView);
        }
    }

    class ListOnScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Forwards every scroll-state change to the presenter unchanged.
            mPresenter.onScrollListener(recyclerView,newState);
        }
    }
}
