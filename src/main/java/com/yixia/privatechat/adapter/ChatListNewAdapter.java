/*
 * Feeds chat messages from a database cursor into a RecyclerView, showing only the last showNumber
 * rows of the cursor. getItemViewType reads each row's messagetype column, and onCreateViewHolder
 * maps that type to a layout and holder, with unmatched types getting an empty placeholder.
 * Game-invitation holders share one executor list with this adapter, and swapCursor and release
 * shut those executors down so timers from the old data stop before new rows bind.
 */
package com.yixia.privatechat.adapter;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.ChatRecyclerCursorAdapter;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;
import com.yixia.privatechat.viewholder.GameInvitationHolder;
import com.yixia.privatechat.viewholder.GiftViewHolder;
import com.yixia.privatechat.viewholder.JumpViewHolder;
import com.yixia.privatechat.viewholder.NothingHolder;
import com.yixia.privatechat.viewholder.PictureViewNewHolder;
import com.yixia.privatechat.viewholder.TextViewHolder;
import com.yixia.privatechat.viewholder.UserOutViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import tv.garvoza.base.util.ContextUtil;

public class ChatListNewAdapter extends ChatRecyclerCursorAdapter<RecyclerViewCursorViewHolder> {

    private long user_id;
    /**
     * The same list instance goes to every GameInvitationHolder, which is how release reaches
     * executors created inside holders.
     */
    private List<ScheduledExecutorService> mExecutorServiceList = new ArrayList<>();//游戏邀请消息使用的executor
    private boolean isLiveVideoRoom = false;//当前是否为视频直播间

    public ChatListNewAdapter(long user_id){
        super(ContextUtil.getInstance().getContext());
        this.user_id=user_id;
    }

    /**
     * The flag is forwarded to every holder except the placeholder; the one-argument constructor
     * leaves it false.
     */
    public ChatListNewAdapter(long user_id, boolean isLiveVideoRoom) {
        super(ContextUtil.getInstance().getContext());
        this.user_id = user_id;
        this.isLiveVideoRoom = isLiveVideoRoom;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps adapter position onto the tail of the cursor: with 50 rows and showNumber 20,
        // position 0 reads row 30 and position 19 reads row 49, so the newest rows show and older
        // ones stay hidden.
        mCursor.moveToPosition(mCursor.getCount() - showNumber + position);
        // Checking for a closed cursor keeps the column read from running on it; MsgTypeUtil.ERROR
        // is returned instead.
        if (!mCursor.isClosed()) {
            return mCursor.getInt(mCursor.getColumnIndex("messagetype"));
        } else {
            return MsgTypeUtil.ERROR;
        }
    }

    /**
     * getItemViewType uses this value to offset every position into the cursor, so set it before
     * notifying the adapter of changes.
     */
    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    @Override
    public RecyclerViewCursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewCursorViewHolder holder;
        // Each message type gets its own layout, stretched to full width with wrapped height
        // before its holder is built.
        if (viewType == MsgTypeUtil.TEXT) {
            View convertView = newView(R.layout.chat_text_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new TextViewHolder(convertView, isLiveVideoRoom);
        } else if (viewType == MsgTypeUtil.IMAGE) {
            View convertView = newView(R.layout.chat_picture_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new PictureViewNewHolder(convertView, user_id, isLiveVideoRoom);
        } else if (viewType == MsgTypeUtil.AUDIO) {
            View convertView = newView(R.layout.chat_audio_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new AudioViewHolder(convertView, isLiveVideoRoom);
        } else if (viewType == MsgTypeUtil.GIFT) {
            View convertView = newView(R.layout.chat_gift_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new GiftViewHolder(convertView, isLiveVideoRoom);
        } else if (viewType == MsgTypeUtil.JUMP) {
            View convertView = newView(R.layout.chat_jump_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new JumpViewHolder(convertView, isLiveVideoRoom);
        } else if (viewType == MsgTypeUtil.GAME) {//游戏邀请的消息类型
            View convertView = newView(R.layout.chat_game_invitation_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new GameInvitationHolder(convertView, isLiveVideoRoom, mExecutorServiceList);
        } else if (viewType == MsgTypeUtil.USEROUT) {//对方已下线
            View convertView = newView(R.layout.chat_user_out_item);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder = new UserOutViewHolder(convertView, isLiveVideoRoom);
        } else {
            // Any type without a matching branch, including the error type, gets a bare View with
            // NothingHolder and renders as nothing.
            View convertView = new View(ContextUtil.getInstance().getContext());
            holder = new NothingHolder(convertView);
        }
        return holder;
    }

    @Override
    public void swapCursor(Cursor cursor) {//每次刷新adapter之前，先关闭当前所有executor
        // Executors are stopped before the base class takes the new cursor, so invitation timers
        // tied to old rows do not keep running into rebound holders.
        release();
        super.swapCursor(cursor);
    }

    /**
     * 关闭当前所有的executor
     */
    public void release() {
        // shutdownNow interrupts running tasks and drops queued ones, and null entries are
        // skipped. The list is not emptied, so a later call reaches the same executors again.
        for (ScheduledExecutorService executor : mExecutorServiceList) {
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }
}
