package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.im.bean.ImageJson;
import com.yixia.base.util.DensityUtil;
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
 * 图片消息：缩略图按原图宽高比缩放到最长边 150dp；对方的在左，自己的在右并显示发送中/失败
 */
public class PictureViewNewHolder extends RecyclerViewCursorViewHolder {

    private static final int MAX_SIDE_DP = 150;

    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    SimpleDraweeView left_picture_iv;
    SimpleDraweeView right_picture_iv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView time_tv;
    ImageView sending_pb;
    ImageView send_error_iv;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    View view;
    private long friend_id;
    boolean isLiveVideoRoom;

    public PictureViewNewHolder(View itemView, long friendId, boolean isLiveVideoRoom) {
        super(itemView);
        this.friend_id = friendId;
        this.isLiveVideoRoom = isLiveVideoRoom;
        view = itemView;
        left_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
        left_picture_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_picture_iv);
        right_picture_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_picture_iv);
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
                        left_layout.getVisibility() == View.VISIBLE ? left_picture_iv : right_picture_iv, false, true, friend_id);
                return false;
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {
        int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        DateUtil.binTime(cursor, time_tv, cursor.getPosition());
        long send_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        ImageJson image = ImageJson.fromJson(cursor.getString(cursor.getColumnIndex("message")));
        view.setTag(messageid);
        send_error_iv.setTag(messageid);
        String url = image == null ? null : (image.getThumbImageUrl() != null ? image.getThumbImageUrl() : image.getImageUrl());

        SimpleDraweeView picture;
        if (send_id == friend_id) {
            left_header_iv.setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex("avatar"))));
            left_layout.setVisibility(View.VISIBLE);
            right_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, cursor.getInt(cursor.getColumnIndex("vtype")));
            picture = left_picture_iv;
        } else {
            right_header_iv.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar() == null ? "" : MemberBean.getInstance().getAvatar()));
            right_layout.setVisibility(View.VISIBLE);
            left_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
            sending_pb.setVisibility(sendstatus == MsgTypeUtil.MSG_SENDING ? View.VISIBLE : View.GONE);
            send_error_iv.setVisibility(sendstatus == MsgTypeUtil.MSG_SEND_FAIL ? View.VISIBLE : View.GONE);
            picture = right_picture_iv;
        }
        if (image != null) {
            sizePicture(picture, image.getWidth(), image.getHeight());
        }
        picture.setImageURI(url == null ? null : (url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url)));
    }

    private void sizePicture(View picture, int w, int h) {
        int max = DensityUtil.dip2px(picture.getContext(), MAX_SIDE_DP);
        ViewGroup.LayoutParams params = picture.getLayoutParams();
        if (w <= 0 || h <= 0) {
            params.width = max;
            params.height = max;
        } else if (w >= h) {
            params.width = max;
            params.height = Math.max(1, max * h / w);
        } else {
            params.height = max;
            params.width = Math.max(1, max * w / h);
        }
        picture.setLayoutParams(params);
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
