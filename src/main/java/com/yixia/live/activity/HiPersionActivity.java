/*
 * Lists the current user's conversation relations read from a content-provider view through a
 * CursorLoader, newest first, and shows an empty view when none match. The loader starts in
 * onResume and is destroyed in onPause, so every return to the screen queries it again. After each
 * load the friend ids in the cursor are joined into a comma list and sent in an online-status
 * request. When that request succeeds, the statuses are pushed into the adapter.
 */
package com.yixia.live.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.live.adapter.HiPersonAdapter;
import com.yixia.live.view.member.MemberEmptyCenterView;
import com.yixia.liveshow.R;
import com.yixia.privatechat.bean.OnLineStatusBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.OnLineStatusRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;

public class HiPersionActivity extends AppBaseActivity implements LoaderManager.LoaderCallbacks {

    private RecyclerView recyclerView;
    private HiPersonAdapter adapter;
    private MemberEmptyCenterView emptyView;
    private FrameLayout rootLayout;
    /**
     * All loader queries go to this relation view; the filter is built in onCreateLoader.
     */
    private final Uri contentUri = IMPrivate.YxMemberRealtionView.CONTENT_URI;

    @Override
    protected int getContentView() {
        return R.layout.activity_list_hi;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        adapter = new HiPersonAdapter(context);
        return true;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.list_chat);
        rootLayout = (FrameLayout) findViewById(tv.yixia.login.R.id.root_layout);
    }

    @Override
    protected void initView() {
        LinearLayoutManager mgr = new LinearLayoutManager(context);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(adapter);
        // The empty view is created once, starts hidden and sits in the root layout over the list.
        if(emptyView == null){
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
    }

    @Override
    protected void setListener() {
        findViewById(tv.yixia.login.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts or reconnects loader 0 each time the screen resumes.
        loadRelations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader on pause means the next resume runs a fresh query instead of
        // reusing the old cursor.
        cancelLoader();
    }

    public void loadRelations() {
        if (getSupportLoaderManager() != null) {
            // Loader id 0 is the only loader used; initLoader reuses an existing loader with that
            // id and creates one otherwise.
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    private void cancelLoader() {
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches non-system accounts with the default meet type whose focus is not mutual follow
        // and that have a last message text, owned by the current member.
        String selection = "issysaccount =? AND meettype =? AND focus !=? AND memberid =? AND lastdisplaytext is not null";
        String sortOrder = "updatetime desc ";
        // Values bind in placeholder order: "0" for issysaccount, then the meet type, the excluded
        // focus value and the current member id, all as strings.
        String[] selectionArgs = {"0", ""+MsgTypeUtil.MEETTYPE_DEFAULT , ""+ MsgTypeUtil.FRIENDRELATIONSHIP_FOLLOW_EACHOTHER + "", "" + MemberBean.getInstance().getMemberid()};

        return new CursorLoader(context, contentUri, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onRelationsLoaded(loader, (Cursor) data);
    }

    public void onRelationsLoaded(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            adapter.swapCursor(data);
            // The cursor is handed to the adapter first; its friend ids are then read for the
            // status lookup.
            requestOnlineStatus(buildFriendIds(data).toString());
            // The empty prompt depends on the adapter's item count after the swap, not on the raw
            // cursor.
            if(adapter.getItemCount() == 0){
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setNoContentPrompt(R.drawable.no_message, getString(R.string.Game_Chat_Hi));
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor when the loader resets, so the old cursor is not read after
        // the loader closes it.
        adapter.swapCursor(null);

    }


    /**
     * Walks every row and reads the friendid column; an empty cursor yields an empty builder, so
     * no status request is made.
     */
    @NonNull
    private StringBuilder buildFriendIds(Cursor data) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < data.getCount(); i++) {
            data.moveToPosition(i);
            ids.append(String.valueOf(data.getLong(data.getColumnIndex("friendid"))));
            // A comma follows every entry but the last: rows 11, 22, 33 give "11,22,33" and a
            // single row 11 gives "11".
            if (i != data.getCount() - 1 && data.getCount() != 1) {
                ids.append(",");
            }
        }
        return ids;
    }

    private void requestOnlineStatus(String friendIds) {
        // Only non-empty id lists are sent; an empty result keeps the adapter's current statuses.
        if (!TextUtils.isEmpty(friendIds)) {
            new OnLineStatusRequest() {

                @Override
                public void onFinish(boolean result, String message, OnLineStatusBean response) {
                    handleStatus(result, message, response);
                }

                public void handleStatus(boolean result, String message, OnLineStatusBean response) {

                    // Statuses are applied only for a successful response with a non-empty list;
                    // otherwise the adapter keeps what it had.
                    if (result && response != null && response.getList() != null && !response.getList().isEmpty()) {
                        adapter.setOnLineStatus(response.getList());
                        adapter.notifyDataSetChanged();
                    }
                }

            }.start(friendIds);
        }

    }


}
