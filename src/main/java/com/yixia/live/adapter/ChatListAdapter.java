/*
 * Adapts a cursor-backed chat list for a RecyclerView. Position 0 shows a system-message header
 * when headView is set, and every other row is a conversation view inflated from item_chatlist
 * with a swipe-to-reveal delete button. Opened swipe rows are tracked in list, so opening or
 * starting to open one row first closes the others. Deleting closes every tracked row instantly
 * before removing the friend record through DaoBiz. Row taps are throttled through a static
 * timestamp on MessageListParentFragment and then go either to itemClickListener or to an intent
 * that starts the chat activity using values from the row's tag map.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.yixia.liveshow.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.fragment.MessageListParentFragment;
import com.yixia.live.messagelist.ConversationViewHolder;
import com.yixia.live.messagelist.SystemMessageViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public class ChatListAdapter extends RecyclerCursorAdapter {
    /**
     * Swipe rows reported open by their delegate. Each open event first closes and clears every
     * tracked row before adding the new one.
     */
    private List<BGASwipeItemLayout> list;
    public ChatListAdapter(Context context) {
        super(context);
        list = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0 only when headView exists; otherwise position 0 is an
        // ordinary conversation row.
        if (position == 0 && headView != null) {
            return HEAD_VIEW;
        } else {
            return OTHER_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewCursorViewHolder rvViewHolder;
        if (viewType == HEAD_VIEW) {
            rvViewHolder = new SystemMessageViewHolder(headView);
        } else {
            LinearLayout linearLayout = (LinearLayout) newView(R.layout.item_chatlist);
            BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) linearLayout.findViewById(R.id.swipe_item);
            swipeItemLayout.findViewById(R.id.tv_item_bgaswipe_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllLayouts();
                    // The delete button's tag must hold a Long friend id, or this cast throws
                    // ClassCastException.
                    Long friendId = (Long) v.getTag();
                    DaoBiz.deleteMemberFriend(MemberBean.getInstance().getMemberid(),friendId);
                }
            });
            swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                @Override
                public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                    // Other rows are closed and list is emptied before this row is recorded, so
                    // after an open event list holds just the row that opened.
                    closeAllLayouts();
                    list.add(swipeItemLayout);
                }

                @Override
                public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                    list.remove(swipeItemLayout);
                }

                @Override
                public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                    closeAllLayouts();
                }
            });
            final ConversationViewHolder conversationHolder = new ConversationViewHolder(linearLayout, mContext);
            conversationHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore clicks within a second of the previous one
                    if (System.currentTimeMillis() - MessageListParentFragment.onChatClickTime >= 1000) {
                        // The timestamp is static on the fragment, so the one-second window is
                        // shared by every row and every adapter instance.
                        MessageListParentFragment.onChatClickTime = System.currentTimeMillis();
                        if (itemClickListener != null) {
                            itemClickListener.onClick(v);
                        } else {
                            Intent intent = new Intent().setClassName(mContext, "com.yixia.privatechat.activity.ChatActivity");
                            @SuppressWarnings("unchecked")
                            Map<String, Object> map = (Map<String, Object>) v.getTag();
                            intent.putExtra("user_id", ((Long) map.get("friendid")).longValue());
                            intent.putExtra("isSys", (int) map.get("isSys"));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            rvViewHolder = conversationHolder;
        }
        return rvViewHolder;
    }

    private View.OnClickListener itemClickListener;

    @Override
    public View newView(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public void closeAllLayouts() {
        // Iterating a copy keeps the loop valid if a close fires onBGASwipeItemLayoutClosed, which
        // removes from list, during iteration.
        for (BGASwipeItemLayout swipeItemLayout : new ArrayList<>(list)) {
            swipeItemLayout.closeWithAnim();
        }
        list.clear();
    }
    /**
     * Same as closeAllLayouts, but rows snap shut without animation; used before a delete.
     */
    public void dismissAllLayouts() {
        for (BGASwipeItemLayout swipeItemLayout : new ArrayList<>(list)) {
            swipeItemLayout.close();
        }
        list.clear();
    }

}
