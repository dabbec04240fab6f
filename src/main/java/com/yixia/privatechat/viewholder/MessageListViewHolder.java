/*
 * Binds one conversation row of the message list: the friend's avatar, nickname, official or level
 * tag, last message preview, update time, unread badge and VIP mark. The constructor looks up the
 * views and sends taps on the swipe layout to a listener given through setOnItemClickListener,
 * hiding the unread badge first. bindCursor stores the friend id and system-account flag as the
 * swipe layout's tag, and the friend id on the delete button, so click handlers can tell which
 * conversation was hit. The last row also controls the divider and a "no more" footer.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.IconDrawUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：消息列表
 */
public class MessageListViewHolder extends RecyclerViewCursorViewHolder {

    private int isPlayer;
    public final SimpleDraweeView header_iv;
    ImageView celebrity_vip;
    public final TextView name_tv;
    public final TextView message_tv;
    public final TextView time_tv;
    public final TextView tv_item_bgaswipe_delete;
    public final TextView unReadNumber;
    public final TextView item_line;
    public RelativeLayout no_more_view;
    ImageView tagIv;

    public final BGASwipeItemLayout swipeItemLayout;
    private IconDrawUtil iconDrawUtil = new IconDrawUtil();
    Context mContext;

    public MessageListViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        swipeItemLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipe_item);
        header_iv = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
        name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        message_tv = (TextView) itemView.findViewById(R.id.message_tv);
        time_tv = (TextView) itemView.findViewById(R.id.time_tv);
        tv_item_bgaswipe_delete = (TextView) itemView.findViewById(R.id.tv_item_bgaswipe_delete);
        unReadNumber = (TextView) itemView.findViewById(R.id.unReadNumber);
        celebrity_vip = (ImageView) itemView.findViewById(R.id.celebrity_vip);
        tagIv = (ImageView) itemView.findViewById(R.id.tag_iv);
        item_line = (TextView) itemView.findViewById(R.id.item_line);
        no_more_view = (RelativeLayout) itemView.findViewById(R.id.no_more_view);
        // The badge is hidden at once on tap, before the outside listener runs. A null listener
        // simply skips the forwarding.
        swipeItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unReadNumber.setVisibility(View.GONE);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {
        ExpressionUtil expressionUtil = new ExpressionUtil(mContext);

        cursor.getLong(cursor.getColumnIndex("memberid"));
        // lastdisplaytext may hold JSON. When MsgJson.toBean gives null, the raw column text is
        // shown as it is.
        MsgJson mj = MsgJson.toBean(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        int unReadCount = cursor.getInt(cursor.getColumnIndex("unreadmessagecount"));
        int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
        long friendId = cursor.getLong(cursor.getColumnIndex("friendid"));
        int isSysAccount = cursor.getInt(cursor.getColumnIndex("issysaccount"));
        int level = cursor.getInt(cursor.getColumnIndex("level"));

        // Read back by the item click listener to learn which conversation was tapped and whether
        // it is a system account.
        Map<String, Object> mapId = new HashMap<>();
        mapId.put("friendid", friendId);
        mapId.put("isSys", isSysAccount);
        swipeItemLayout.setTag(mapId);

        if (avatar != null) {
            Uri uri = Uri.parse(avatar);
            header_iv.setImageURI(uri);
        }
        name_tv.setText(cursor.getString(cursor.getColumnIndex("nickname")));
        // Only an issysaccount value of 1 counts as official; any other value shows the level
        // icon.
        if (isSysAccount == 1) {
            tagIv.setImageBitmap(iconDrawUtil.getOfficialLogo(mContext));
        } else {
            tagIv.setImageBitmap(iconDrawUtil.getMemberLevel(mContext, level));
        }
        if (mj == null) {
            message_tv.setText(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        } else {
            expressionUtil.tagToExpression(mContext, message_tv, mj.getLastdisplaytext(), mj.getSendstatus(), mj.getReadstatus(), mj.getMessagetype(), false);
        }

        time_tv.setText(DateUtil.formatTimeCustomTwo(cursor.getLong(cursor.getColumnIndex("updatetime"))));
        tv_item_bgaswipe_delete.setTag(friendId);
        // Reset first because holders are recycled, so the footer shows only on a row that sets it
        // again below.
        no_more_view.setVisibility(View.GONE);
        // On the last row the divider is hidden, and the footer appears only for a long list. With
        // 21 rows the last position is 20, which is above 19, so it shows; with 20 rows it stays
        // hidden.
        if (cursor.getPosition() == cursor.getCount() - 1) {
            item_line.setVisibility(View.GONE);
            if (cursor.getPosition() > 19) {
                no_more_view.setVisibility(View.VISIBLE);
            }
        } else {
            item_line.setVisibility(View.VISIBLE);
        }
        // Width and height are changed on this params object and take effect through
        // setLayoutParams after the branches.
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) unReadNumber.getLayoutParams();
        // Counts above 99 show "..." on the wide background at 20x15 dp. Counts from 10 to 99 show
        // the number on the same background and size. Counts from 1 to 9 use a 16x16 dp frame, and
        // zero or less hides the badge. Example: 150 shows "...", 42 shows "42" wide, and 5 shows
        // "5" in the frame.
        if (unReadCount > 99) {
            unReadNumber.setText("...");
            unReadNumber.setBackgroundResource(R.drawable.tip_big_img_wite);
            fl.width = DensityUtil.dp2px(mContext, 20.0F);
            fl.height = DensityUtil.dp2px(mContext, 15.0F);
            unReadNumber.setVisibility(View.VISIBLE);
        } else if (unReadCount > 9) {
            unReadNumber.setText(unReadCount + "");
            unReadNumber.setBackgroundResource(R.drawable.tip_big_img_wite);
            fl.width = DensityUtil.dp2px(mContext, 20.0F);
            fl.height = DensityUtil.dp2px(mContext, 15.0F);
            unReadNumber.setVisibility(View.VISIBLE);
        } else if (unReadCount > 0) {
            unReadNumber.setText(unReadCount + "");
            unReadNumber.setBackgroundResource(R.drawable.shape_unread_msg_white_frame_bg);
            fl.width = DensityUtil.dp2px(mContext, 16.0F);
            fl.height = DensityUtil.dp2px(mContext, 16.0F);
            unReadNumber.setVisibility(View.VISIBLE);
        } else {
            unReadNumber.setVisibility(View.GONE);
        }
        unReadNumber.setLayoutParams(fl);
        CelebrityUtil.setCelebrityHeadVipWhite(celebrity_vip, vtype);
    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Set by the list's owner. If it stays null, a tap only hides the badge.
     */
    View.OnClickListener onClickListener;

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
