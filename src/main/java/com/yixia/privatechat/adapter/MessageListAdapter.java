/*
 * Lists conversations from a cursor, with an optional header view at position 0 and
 * swipe-to-delete rows. Each row's swipe layout reports open and close events back to the adapter,
 * which tracks the open rows. Opening one row closes the others, and a delete closes all of them.
 * Row clicks are throttled through a static timestamp on MessageListParentFragment and go either
 * to a caller-supplied listener or straight to ChatActivity.
 */
package com.yixia.privatechat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.fragment.MessageListParentFragment;
import com.yixia.privatechat.viewholder.MessageBottomViewHolder;
import com.yixia.privatechat.viewholder.MessageListViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public class MessageListAdapter extends RecyclerCursorAdapter<RecyclerViewCursorViewHolder> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The header counts only when headView was set; otherwise position 0 is an ordinary row.
        if (position == 0 && headView != null) {
            return HEAD_VIEW;
        }
        return OTHER_VIEW;
    }

    @Override
    public RecyclerViewCursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewCursorViewHolder holder;
        if (viewType == HEAD_VIEW) {
            holder = new MessageBottomViewHolder(headView);
        } else {
            LinearLayout view = (LinearLayout) newView(R.layout.message_list_user_item);
            BGASwipeItemLayout swipeItemLayout = (BGASwipeItemLayout) view.findViewById(R.id.swipe_item);
            // The delete button's tag must hold the friend id as a Long, and the current member's
            // id is passed as the owner. Open rows are closed without animation before the delete
            // call.
            swipeItemLayout.findViewById(R.id.tv_item_bgaswipe_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSwipeItemLayoutNoAnim();
                    DaoBiz.deleteMemberFriend(MemberBean.getInstance().getMemberid(), (Long) v.getTag());
                }
            });

            swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                @Override
                public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                    // Closing the other rows before adding this one keeps at most one row tracked
                    // as open.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSwipeItemLayouts.add(swipeItemLayout);
                }

                @Override
                public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                    mOpenedSwipeItemLayouts.remove(swipeItemLayout);
                }

                @Override
                public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });

            MessageListViewHolder messageViewHolder = new MessageListViewHolder(view, mContext);
            messageViewHolder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击聊天列表项的时候处理是否跳转到聊天界面
                    if ((System.currentTimeMillis() - MessageListParentFragment.onChatClickTime) >= 1000L) {
                        //距上次点击不小于1000ms才跳转界面
                        MessageListParentFragment.onChatClickTime = System.currentTimeMillis();
                        // The throttle timestamp is a static field, so any code that updates
                        // MessageListParentFragment.onChatClickTime also delays the next row click
                        // by 1000ms.
                        if (listener != null) {
                            listener.onClick(v);
                        } else {
                            // Without a listener, the row's tag must be a Map with a Long under
                            // friendid and an Integer under isSys; these become the user_id and
                            // isSys extras for ChatActivity.
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            Map map = (Map) v.getTag();
                            intent.putExtra("user_id", ((Long) map.get("friendid")).longValue());
                            intent.putExtra("isSys", ((Integer) map.get("isSys")).intValue());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            holder = messageViewHolder;
        }

        return holder;
    }

    private List<BGASwipeItemLayout> mOpenedSwipeItemLayouts = new ArrayList<>();

    View.OnClickListener listener;

    public void setOnItemClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Closes every tracked open row with animation and then forgets them; the no-animation variant
     * below differs only in the close call.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout swipeItemLayout : mOpenedSwipeItemLayouts) {
            swipeItemLayout.closeWithAnim();
        }
        mOpenedSwipeItemLayouts.clear();
    }

    public void closeSwipeItemLayoutNoAnim() {
        for (BGASwipeItemLayout swipeItemLayout : mOpenedSwipeItemLayouts) {
            swipeItemLayout.close();
        }
        mOpenedSwipeItemLayouts.clear();
    }
}
