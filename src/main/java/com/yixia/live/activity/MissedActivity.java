/*
 * Lists chat conversations from the private-chat content provider in a RecyclerView and shows an
 * empty-state view when nothing matches. The loader is started in onResume and destroyed in
 * onPause, so the list is queried again each time the screen returns to the foreground.
 * onLoadFinished hands the cursor to the adapter and updates the empty view, and onLoaderReset
 * detaches the cursor.
 */
package com.yixia.live.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.base.recycler.LinearLayoutManager;
import com.yixia.live.adapter.ChatListAdapter;
import com.yixia.live.view.member.MemberEmptyCenterView;
import com.yixia.liveshow.R;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;

public class MissedActivity extends AppBaseActivity  implements LoaderManager.LoaderCallbacks{

    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    /**
     * Member-relation view queried by the loader. The selection in onCreateLoader filters its
     * rows.
     */
    private final Uri contentUri = IMPrivate.YxMemberRealtionView.CONTENT_URI;
    private MemberEmptyCenterView emptyView;
    private FrameLayout rootLayout;
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_missed;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // The adapter is created empty and filled only when a cursor arrives through showCursor.
        adapter=new ChatListAdapter(context);
        return true;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.list_chat);
        rootLayout = (FrameLayout) findViewById(tv.yixia.login.R.id.root_layout);

    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created once and laid over the list in the root layout. It stays hidden until a query
        // returns zero rows.
        if (emptyView == null) {
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
    }

    @Override
    protected void setListener() {
        findViewById(tv.yixia.login.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        unloadData();
    }

    /**
     * Loader id 0 is reused by initLoader if it already exists, and unloadData destroys it under
     * the same id.
     */
    public void loadData() {
        if (getSupportLoaderManager() != null)
            getSupportLoaderManager().initLoader(0, null, this);
    }
    private void unloadData() {
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Rows must have a relation other than the mutual-follow constant, belong to the logged-in
        // member and have non-null last display text. They are sorted by newest update first.
        String[] args = new String[]{MsgTypeUtil.FRIENDRELATIONSHIP_FOLLOW_EACHOTHER + "", MemberBean.getInstance().getMemberid() + ""};
        return new CursorLoader(context, contentUri, null, "focus !=? AND memberid =? AND lastdisplaytext is not null", args, "updatetime desc ");
    }


    /**
     * 展示查询结果,无数据时显示空视图
     */
    public void showCursor(Loader<Cursor> loader, Cursor newCursor) {
        // A null cursor is ignored, leaving the previous list and empty-view state unchanged.
        if (newCursor != null) {
            adapter.swapCursor(newCursor);
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setNoContentPrompt(R.drawable.no_message,getString(R.string.Game_Chat_NOMissed));
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the adapter's cursor so the list holds no rows once the loader resets.
        adapter.swapCursor(null);
    }
}
