/*
 * Renders one gift message row from a chat cursor. A gift the friend sent appears on the left with
 * the friend's avatar; any other gift appears on the right with the current member's avatar. The
 * constructor looks up the views once and attaches the retry and long-press handlers. bindCursor
 * then fills the views for each row, hides the unused side and clears that side's header image,
 * message text and gift icon, so a recycled holder keeps no old content there. The friend id lives
 * in a static field that each bind overwrites and the click handlers read. The sending spinner
 * animates only between onViewAttached and onViewDetached.
 */
package com.yixia.privatechat.viewholder;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.custom.ActivityLauncher;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.base.util.ResourceUtil;

/**
 * 类说明：礼物消息展示
 */
public class GiftViewHolder extends RecyclerViewCursorViewHolder {

    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    TextView left_msg_tv;
    TextView right_msg_tv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView left_title_tv;
    TextView right_title_tv;
    ImageView left_gift_icon_iv;
    ImageView right_gift_icon_iv;
    TextView time_tv;
    ImageView sending_pb;
    ImageView send_error_iv;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    View view;
    TextView right_add_expression;
    LinearLayout left_gift_content_ll;
    LinearLayout right_gift_content_ll;
    /**
     * Static, so one value is shared by all GiftViewHolder instances. Each bindCursor writes its
     * row's friend id, and the retry and long-press handlers read whatever was written last.
     */
    private static long friend_id;
    /**
     * Set once in the constructor. When true, tapping the left avatar does nothing instead of
     * opening the member page.
     */
    boolean isLiveVideoRoom = false;

    public GiftViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        this.isLiveVideoRoom = isLiveVideoRoom;
        view = itemView;
        left_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
        left_msg_tv = (TextView) itemView.findViewById(R.id.left_msg_tv);
        right_msg_tv = (TextView) itemView.findViewById(R.id.right_msg_tv);
        left_layout = (LinearLayout) itemView.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) itemView.findViewById(R.id.right_layout);
        left_title_tv = (TextView) itemView.findViewById(R.id.left_title_tv);
        right_title_tv = (TextView) itemView.findViewById(R.id.right_title_tv);
        left_gift_icon_iv = (ImageView) itemView.findViewById(R.id.left_gift_icon_iv);
        right_gift_icon_iv = (ImageView) itemView.findViewById(R.id.right_gift_icon_iv);
        time_tv = (TextView) itemView.findViewById(R.id.time);
        sending_pb = (ImageView) itemView.findViewById(R.id.sending_pb);
        send_error_iv = (ImageView) itemView.findViewById(R.id.send_error_iv);
        left_celebrity_vip = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView) itemView.findViewById(R.id.right_celebrity_vip);
        right_add_expression = (TextView) itemView.findViewById(R.id.right_add_expression);
        left_gift_content_ll = (LinearLayout) itemView.findViewById(R.id.left_gift_content_ll);
        right_gift_content_ll = (LinearLayout) itemView.findViewById(R.id.right_gift_content_ll);

        // Retries the message whose id bindCursor stored as this view's tag. The Integer cast
        // works because the int message id is boxed when it is set as a tag.
        send_error_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.getInstance().retryMsg(friend_id, (Integer) v.getTag());
            }
        });
        // Anchors the popup on the gift content of whichever side is visible. It returns false so
        // the long press is not consumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(ContextUtil.getInstance().getContext(), v, left_layout.getVisibility() == View.VISIBLE
                                ? left_gift_content_ll: right_gift_content_ll, false, false, friend_id);
                return false;
            }
        });
    }

    @Override
    public void bindCursor(final Cursor cursor) {
        final int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        cursor.getString(cursor.getColumnIndex("avatar"));
        DateUtil.binTime(cursor, time_tv, cursor.getPosition());
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        long send_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        GiftJson giftJson = GiftJson.toBean(cursor.getString(cursor.getColumnIndex("message")));
        // Null when the gift JSON has no icon, and passing null to setImageURI leaves the icon
        // view empty.
        Uri giftUri = giftJson.getGiftIcon() != null ? Uri.parse(giftJson.getGiftIcon()) : null;
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));

        // Both tags carry the message id, and the retry handler reads the one on send_error_iv to
        // know which message to resend.
        view.setTag(messageid);
        send_error_iv.setTag(messageid);

        // A row whose sender is the friend is an incoming gift and goes on the left; any other
        // sender goes on the right. Example: with friendidmemberid 42, a sendmemberid of 42 puts
        // the row on the left and a sendmemberid of 7 puts it on the right.
        if (send_id == friend_id) {
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            // A null avatar column yields a null Uri, so the header is cleared rather than
            // Uri.parse being called with null.
            Uri uri = avatar == null ? null : Uri.parse(avatar);
            String nickname = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2024) + giftJson.getGiftName();
            left_header_iv.setImageURI(uri);
            left_layout.setVisibility(View.VISIBLE);
            right_header_iv.setImageURI((String) null);
            right_msg_tv.setText("");
            left_msg_tv.setText(nickname);
            right_msg_tv.setText(null);
            left_gift_icon_iv.setImageURI(giftUri);
            right_gift_icon_iv.setImageURI(null);
            right_layout.setVisibility(View.GONE);
            int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, vtype);
        } else {
            // The right side takes the logged-in member's avatar and VIP type from MemberBean, not
            // from the cursor's columns.
            Uri uri = Uri.parse(MemberBean.getInstance().getAvatar());
            String nickname = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2907) + giftJson.getGiftName();
            right_header_iv.setImageURI(uri);
            right_add_expression.setText(giftJson.getMsg());
            right_layout.setVisibility(View.VISIBLE);
            left_header_iv.setImageURI((String) null);
            left_msg_tv.setText(nickname);
            left_msg_tv.setText(null);
            right_msg_tv.setText(nickname);
            left_gift_icon_iv.setImageURI(null);
            right_gift_icon_iv.setImageURI(giftUri);
            left_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
            // Send-status indicators change only for right-side rows. The spinner's animation
            // itself is started in onViewAttached, not here.
            if (sendstatus == MsgTypeUtil.MSG_SENDING) {
                sending_pb.setVisibility(View.VISIBLE);
            } else {
                sending_pb.setVisibility(View.GONE);
            }

            if (sendstatus == MsgTypeUtil.MSG_SEND_FAIL) {
                send_error_iv.setVisibility(View.VISIBLE);
            } else {
                send_error_iv.setVisibility(View.GONE);
            }
        }
        // A new listener is set on every bind. Its columns are read from the captured cursor when
        // the tap happens, not at bind time.
        left_header_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLiveVideoRoom) {
                    MemberBean mMemberBean = new MemberBean();
                    mMemberBean.setMemberid(cursor.getLong(cursor.getColumnIndex("friendidmemberid")));
                    mMemberBean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    mMemberBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                    ActivityLauncher mLauncher = new ActivityLauncher();
                    mLauncher.startMemberInfo(ContextUtil.getCurrentContext(), mMemberBean);
                }
            }
        });
    }

    @Override
    public void onViewAttached() {
        // Starts the spin only if bindCursor left the spinner visible, because the animation is
        // tied to the row being attached.
        if (sending_pb.getVisibility() == View.VISIBLE) {
            AnimUtil.startRefreshAnim(ContextUtil.getInstance().getContext(), sending_pb);
        }
    }

    @Override
    public void onViewDetached() {
        // Stops the spin when the row is detached; onViewAttached starts it again if the spinner
        // is still visible.
        sending_pb.clearAnimation();
    }
}
