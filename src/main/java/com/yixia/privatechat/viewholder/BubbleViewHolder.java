package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ActivityLauncher;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * 气泡消息（文字、图片、语音）的共同部分：对方的在左（头像、名人标识），自己的在右并显示发送中/失败；
 * 失败图标点一下重发
 */
abstract class BubbleViewHolder extends RecyclerViewCursorViewHolder {

    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView time_tv;
    ImageView sending_pb;
    ImageView send_error_iv;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    View view;
    long friend_id;
    boolean isLiveVideoRoom;

    BubbleViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        this.isLiveVideoRoom = isLiveVideoRoom;
        view = itemView;
        left_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
        left_layout = (LinearLayout) itemView.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) itemView.findViewById(R.id.right_layout);
        time_tv = (TextView) itemView.findViewById(R.id.time);
        sending_pb = (ImageView) itemView.findViewById(R.id.sending_pb);
        send_error_iv = (ImageView) itemView.findViewById(R.id.send_error_iv);
        left_celebrity_vip = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView) itemView.findViewById(R.id.right_celebrity_vip);

        send_error_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.getInstance().retryMsg(friend_id, (Integer) v.getTag());
            }
        });
        // the friend's avatar opens the member's page (not in a live room), as the other letters' avatars do
        left_header_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BubbleViewHolder.this.isLiveVideoRoom) {
                    MemberBean member = new MemberBean();
                    member.setMemberid(friend_id);
                    new ActivityLauncher().startMemberInfo(ContextUtil.getCurrentContext(), member);
                }
            }
        });
    }

    /**
     * 长按弹出消息菜单（可复制 / 可保存），指向正在显示的那一侧气泡
     */
    void setMenuOnLongClick(final View leftBubble, final View rightBubble, final boolean canCopy, final boolean canSave) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(ContextUtil.getInstance().getContext(), v,
                        left_layout.getVisibility() == View.VISIBLE ? leftBubble : rightBubble, canCopy, canSave, friend_id);
                return false;
            }
        });
    }

    /**
     * 绑定时间、重发标记、左右两侧的头像与名人标识，自己的消息再绑定发送状态；对方发来的（在左）返回 true
     */
    boolean bindSide(Cursor cursor, int messageid) {
        DateUtil.binTime(cursor, time_tv, cursor.getPosition());
        long send_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        view.setTag(messageid);
        send_error_iv.setTag(messageid);

        if (send_id == friend_id) {
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            left_header_iv.setImageURI(avatar == null ? null : Uri.parse(avatar));
            left_layout.setVisibility(View.VISIBLE);
            right_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, cursor.getInt(cursor.getColumnIndex("vtype")));
            return true;
        }
        right_header_iv.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar() == null ? "" : MemberBean.getInstance().getAvatar()));
        right_layout.setVisibility(View.VISIBLE);
        left_layout.setVisibility(View.GONE);
        CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
        sending_pb.setVisibility(sendstatus == MsgTypeUtil.MSG_SENDING ? View.VISIBLE : View.GONE);
        send_error_iv.setVisibility(sendstatus == MsgTypeUtil.MSG_SEND_FAIL ? View.VISIBLE : View.GONE);
        return false;
    }

    @Override
    public void onViewAttached() {
        if (sending_pb.getVisibility() == View.VISIBLE) {
            AnimUtil.startRefreshAnim(ContextUtil.getInstance().getContext(), sending_pb);
        }
    }

    @Override
    public void onViewDetached() {
        sending_pb.clearAnimation();
    }
}
