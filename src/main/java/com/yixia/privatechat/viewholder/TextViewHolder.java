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
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * 文字消息（含表情标签）：对方的在左，自己的在右并显示发送中/失败
 */
public class TextViewHolder extends RecyclerViewCursorViewHolder {

    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    TextView left_msg_tv;
    TextView right_msg_tv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView time_tv;
    ImageView sending_pb;
    ImageView send_error_iv;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    View view;
    private long friend_id;
    boolean isLiveVideoRoom = false;

    public TextViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        this.isLiveVideoRoom = isLiveVideoRoom;
        view = itemView;
        left_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
        left_msg_tv = (TextView) itemView.findViewById(R.id.left_msg_tv);
        right_msg_tv = (TextView) itemView.findViewById(R.id.right_msg_tv);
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
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(ContextUtil.getInstance().getContext(), v,
                        left_layout.getVisibility() == View.VISIBLE ? left_msg_tv : right_msg_tv, true, false, friend_id);
                return false;
            }
        });
    }

    @Override
    public void bindCursor(final Cursor cursor) {
        final int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        DateUtil.binTime(cursor, time_tv, cursor.getPosition());
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        long send_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        ExpressionUtil expressionUtil = new ExpressionUtil(ContextUtil.getInstance().getContext());

        view.setTag(messageid);
        send_error_iv.setTag(messageid);

        if (send_id == friend_id) {
            left_header_iv.setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex("avatar"))));
            expressionUtil.tagToExpression(view.getContext(), left_msg_tv, message);
            right_msg_tv.setText(null);
            left_layout.setVisibility(View.VISIBLE);
            right_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, cursor.getInt(cursor.getColumnIndex("vtype")));
        } else {
            right_header_iv.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar() == null ? "" : MemberBean.getInstance().getAvatar()));
            expressionUtil.tagToExpression(view.getContext(), right_msg_tv, message);
            left_msg_tv.setText(null);
            right_layout.setVisibility(View.VISIBLE);
            left_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
            sending_pb.setVisibility(sendstatus == MsgTypeUtil.MSG_SENDING ? View.VISIBLE : View.GONE);
            send_error_iv.setVisibility(sendstatus == MsgTypeUtil.MSG_SEND_FAIL ? View.VISIBLE : View.GONE);
        }
        left_header_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLiveVideoRoom) {
                    MemberBean mMemberBean = new MemberBean();
                    mMemberBean.setMemberid(friend_id);
                    ActivityLauncher mLauncher = new ActivityLauncher();
                    mLauncher.startMemberInfo(ContextUtil.getCurrentContext(), mMemberBean);
                }
            }
        });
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
