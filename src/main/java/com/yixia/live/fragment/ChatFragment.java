package com.yixia.live.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.live.adapter.ChatListAdapter;
import com.yixia.live.view.member.MemberEmptyCenterView;
import com.yixia.liveshow.R;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;

/**
 * The home's Messages tab: the conversations with mutual follows of the logged-in member, newest
 * first, read from the private-chat store (the other members' conversations are in
 * MissedActivity). reload() reads the store again; an empty list shows the empty-state view.
 */
public class ChatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;

    private final Uri contentUri = IMPrivate.YxMemberRealtionView.CONTENT_URI;
    private RecyclerView recyclerView;
    private FrameLayout rootLayout;
    private ChatListAdapter adapter;
    private MemberEmptyCenterView emptyView;

    @Override
    protected int onCreateView() {
        return R.layout.activity_missed;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_chat);
        rootLayout = (FrameLayout) rootView.findViewById(tv.yixia.login.R.id.root_layout);
        View back = rootView.findViewById(tv.yixia.login.R.id.iv_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        adapter = new ChatListAdapter(context);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // the head row: the letters of members who don't follow back (MissedActivity), system messages
        adapter.setHeadView(LayoutInflater.from(context).inflate(R.layout.chat_list_head, recyclerView, false));
        recyclerView.setAdapter(adapter);
        emptyView = new MemberEmptyCenterView(context);
        emptyView.setVisibility(View.GONE);
        rootLayout.addView(emptyView);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /**
     * Reads the conversations again (after a message arrives or the tab is shown).
     */
    public void reload() {
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] selectionArgs = new String[]{MsgTypeUtil.FRIENDRELATIONSHIP_FOLLOW_EACHOTHER + "",
                MemberBean.getInstance().getMemberid() + ""};
        return new CursorLoader(context, contentUri, null,
                "focus =? AND memberid =? AND lastdisplaytext is not null", selectionArgs, "updatetime desc ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            adapter.swapCursor(cursor);
            if (cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setNoContentPrompt(R.drawable.no_message, getString(R.string.Game_Chat_NOMissed));
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
