package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.messagelist.ConversationViewHolder;
import com.yixia.liveshow.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;
import com.yixia.privatechat.bean.OnLineStatusBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations of members met without a mutual follow (rows of the member-relation view),
 * as the Messages tab shows them; a friend online shows what they are doing in place of the time.
 * A tap opens the chat.
 */
public class HiPersonAdapter extends RecyclerCursorAdapter<ConversationViewHolder> {
    private Map<String, OnLineStatusBean.StatusBean> onLineStatus = new HashMap<>();

    public HiPersonAdapter(Context context) {
        super(context);
    }

    /** Online state by member id, as OnLineStatusRequest answers it. */
    public void setOnLineStatus(Map<String, OnLineStatusBean.StatusBean> status) {
        onLineStatus = status != null ? status : new HashMap<String, OnLineStatusBean.StatusBean>();
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConversationViewHolder holder = new ConversationViewHolder(newView(R.layout.item_chatlist), mContext);
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) v.getTag();
                if (row == null) {
                    return;
                }
                Intent intent = new Intent().setClassName(mContext, "com.yixia.privatechat.activity.ChatActivity");
                intent.putExtra("user_id", ((Long) row.get("friendid")).longValue());
                intent.putExtra("isSys", (int) row.get("isSys"));
                mContext.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            String friendId = String.valueOf(mCursor.getLong(mCursor.getColumnIndex("friendid")));
            OnLineStatusBean.StatusBean status = onLineStatus.get(friendId);
            if (status != null && status.getState() == 1 && status.getDoing() != null) {
                holder.timeView.setText(status.getDoing());
            }
        }
    }
}
