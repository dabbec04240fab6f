/*
 * Lists the logged-in member's conversations through MessageListAdapter, newest update first, from
 * a CursorLoader whose uri, loader id and relation filter the host sets. The loader starts in
 * onResume and is destroyed in onPause, so a fresh query runs on each resume and none runs while
 * paused. A connectivity receiver toggles a network warning bar, an EventBus subscription opens a
 * resend dialog, and onLoadFinished can show an empty-list view. setLoaderID and setUri, and
 * setHeadView for an optional header, have to be called before the lifecycle steps that read them.
 */
package com.yixia.privatechat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.MessageListAdapter;
import com.yixia.privatechat.listener.IMContentObserver;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.valvivio.custom.intent.StateInfo;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;

public class MessageListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    RecyclerView mListView;

    Cursor cursor;
    MessageListAdapter messageListAdapter;

    LinearLayout network_waring_ll;

    IMContentObserver.MsgChangeListener msgChangeListener;

    View.OnClickListener item_listener;

    /**
     * Set by the host through setLoaderID; instances in one activity need different ids, since
     * they share the activity's LoaderManager.
     */
    private int LOADER_ID;

    private Uri uri;

    View headView;

    /**
     * Picks the query in onCreateLoader: RELATION_FRIENDS selects the friends query, and any other
     * value selects the no-attention query.
     */
    private int relation;

    LinearLayout no_friends;

    boolean isShowNofriend = false;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.message_list_fragment;
    }

    @Override
    protected void findView() {
        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        network_waring_ll = (LinearLayout) rootView.findViewById(R.id.network_waring_ll);
        no_friends = (LinearLayout)rootView.findViewById(R.id.no_friends);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        // headView and item_listener reach the adapter only if set before this runs; a later
        // setOnItemClickListener still applies, a later setHeadView does not.
        messageListAdapter.setHeadView(headView);
        messageListAdapter.setOnItemClick(item_listener);
        mListView.setAdapter(messageListAdapter);
        // Shows the current network state once, then keeps it updated through the receiver
        // registered below, which onDestroy unregisters.
        initNetWorkState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(myNetReceiver, filter);
    }

    @Override
    protected void initData() {
        messageListAdapter = new MessageListAdapter(context);
        EventBus.getDefault().register(this);
    }

    public void initCursor(){
        if(getActivity()!=null&&getActivity().getSupportLoaderManager()!=null){
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        }
    }



    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and destroyed on every pause, so each return to the screen
        // re-queries.
        initCursor();

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        item_listener = listener;
        // Applies the listener at once if the adapter exists; otherwise initView applies the
        // stored one.
        if(messageListAdapter!=null) {
            messageListAdapter.setOnItemClick(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // One try covers all three steps, so an exception in an earlier step skips the later ones
        // and is only printed.
        try {
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
            if (cursor != null) {
                cursor.close();
            }
            if (myNetReceiver != null) {
                getActivity().unregisterReceiver(myNetReceiver);
                myNetReceiver = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setOnMsgChangeListener(IMContentObserver.MsgChangeListener msgChangeListener) {
        this.msgChangeListener = msgChangeListener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String select;
        String[] params;
        // Friends query: rows where relation is friends and tmprelation is none, or where
        // tmprelation is friends; both queries also require the current member id and a non-null
        // lastdisplaytext. Placeholders are filled in the order of params.
        if(relation==MsgTypeUtil.RELATION_FRIENDS) {
            select = "((relation =? AND tmprelation =?) OR tmprelation ==?) AND memberid =? AND lastdisplaytext is not null";
            params = new String[]{
                    "" + MsgTypeUtil.RELATION_FRIENDS,
                    "" + MsgTypeUtil.RELATION_NOTHING,//无关系
                    "" + MsgTypeUtil.RELATION_FRIENDS,//好友关系
                    "" + MemberBean.getInstance().getMemberid()
            };
        }else{
            // No-attention query: tmprelation is no-attention, or relation is no-attention with
            // tmprelation none.
            select = "(tmprelation=? OR (relation =? AND tmprelation =?)) AND memberid =? AND lastdisplaytext is not null";
            params = new String[]{
                    "" + MsgTypeUtil.RELATION_NOATTENTON,
                    "" + MsgTypeUtil.RELATION_NOATTENTON,
                    "" + MsgTypeUtil.RELATION_NOTHING,
                    "" + MemberBean.getInstance().getMemberid()
            };
        }

        return new CursorLoader(
                getActivity(),
                uri,
                null,
                select,
                params,
                "updatetime desc ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (cursor != null) {
                    // The listener hears about each load before the new cursor reaches the
                    // adapter.
                    if(msgChangeListener!=null){
                        msgChangeListener.onChange();
                    }
                    messageListAdapter.swapCursor(cursor);
                    this.cursor = cursor;
                    // The empty view appears only for zero rows when setShowNofriendView(true) was
                    // called; any rows, or a false flag, hide it.
                    if(this.cursor.getCount() == 0 && isShowNofriend){
                        no_friends.setVisibility(View.VISIBLE);
                    }else{
                        no_friends.setVisibility(View.GONE);
                    }
                }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
                // Detaches the adapter from the cursor; the cursor field keeps its old reference.
                messageListAdapter.swapCursor(null);
    }

    public void setLoaderID(int loaderID){
        this.LOADER_ID = loaderID;
    }

    public void setUri(Uri uri,int relation) {
        this.uri = uri;
        this.relation = relation;
    }

    public void setHeadView(View view) {
        headView = view;
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity changes re-check the network state.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                initNetWorkState();
            }
        }
    };

    private void initNetWorkState() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The warning bar hides whenever an active network reports itself available, whatever its
        // type, and shows otherwise.
        if (networkInfo != null && networkInfo.isAvailable()) {
            network_waring_ll.setVisibility(View.GONE);
            networkInfo.getTypeName();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // WIFI
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                // 有线网络
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络
            }
        } else {
            network_waring_ll.setVisibility(View.VISIBLE);
        }
    }

    public void setShowNofriendView(boolean isShowNofriend){
        this.isShowNofriend = isShowNofriend;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPrivateChatReSend(StateInfo reSendPrivateChat){
        // Runs on the main thread; only a non-null, enabled event opens the resend dialog, which
        // gets its timestamp and count.
        if(reSendPrivateChat!=null&&reSendPrivateChat.isEnabled()){
            AlertDialogUtil.getInstance().reSend(reSendPrivateChat.getTimestamp(),reSendPrivateChat.getCount());
        }
    }

}
