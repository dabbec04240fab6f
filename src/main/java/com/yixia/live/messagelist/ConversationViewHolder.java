package com.yixia.live.messagelist;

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
import com.yixia.liveshow.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.IconDrawUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One conversation row bound from a cursor. Swiping reveals a delete button whose tag holds the
 * friend id.
 */
public class ConversationViewHolder extends RecyclerViewCursorViewHolder {

  Context context;

  public final BGASwipeItemLayout swipeItemLayout;

  public final SimpleDraweeView headerView;
  public final TextView nameView;
  public final TextView messageView;
  public final TextView timeView;
  public final TextView deleteView;
  public final TextView unreadView;

  ImageView vipView;
  ImageView tagView;
  //分割线
  public final TextView lineView;

  public RelativeLayout noMoreView;

  View.OnClickListener clickListener;
  private IconDrawUtil iconDrawUtil = new IconDrawUtil();

  /**
   * context is used for icons, expression parsing and dp conversion when binding.
   */
  public ConversationViewHolder(View itemView, Context context) {
    super(itemView);
    this.context = context;
    swipeItemLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipe_item);
    headerView = (SimpleDraweeView) itemView.findViewById(tv.yixia.share.R.id.header_iv);
    nameView = (TextView) itemView.findViewById(tv.yixia.login.R.id.name_tv);
    messageView = (TextView) itemView.findViewById(R.id.message_tv);
    timeView = (TextView) itemView.findViewById(tv.yixia.login.R.id.time_tv);
    deleteView = (TextView) itemView.findViewById(R.id.tv_item_bgaswipe_delete);
    unreadView = (TextView) itemView.findViewById(R.id.unReadNumber);
    vipView = (ImageView) itemView.findViewById(tv.yixia.login.R.id.celebrity_vip);
    tagView = (ImageView) itemView.findViewById(R.id.tag_iv);
    lineView = (TextView) itemView.findViewById(R.id.item_line);
    noMoreView = (RelativeLayout)itemView.findViewById(R.id.no_more_view);

    // The unread badge is cleared at once on tap, before the outside listener runs, if one is set.
    swipeItemLayout.setOnClickListener(new View.OnClickListener(){

      @Override
      public void onClick(View v) {
        unreadView.setVisibility(View.GONE);
        if(clickListener != null){
          clickListener.onClick(v);
        }
      }});

  }

  @Override
  public void bindCursor(Cursor cursor) {
    ExpressionUtil expressionUtil = new ExpressionUtil(context);
    // The cursor must contain every column read here by name, because getColumnIndex returns -1
    // for a missing column.
    long myId = cursor.getLong(cursor.getColumnIndex("memberid"));
    // When this is null, the raw column text is shown instead.
    MsgJson msgJson = MsgJson.toBean(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
    String headerUrl = cursor.getString(cursor.getColumnIndex("avatar"));
    int unreadNumber = cursor.getInt(cursor.getColumnIndex("unreadmessagecount"));
    int isCelebrity = cursor.getInt(cursor.getColumnIndex("vtype"));
    long friendId = cursor.getLong(cursor.getColumnIndex("friendid"));
    int isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));
    int level = cursor.getInt(cursor.getColumnIndex("level"));
    // The click listener reads friendid as a boxed Long and isSys as a boxed Integer from this
    // tag.
    Map<String,Object> tags = new HashMap<>();
    tags.put("friendid",friendId);
    tags.put("isSys", isSys);
    swipeItemLayout.setTag(tags);

    // With a null URL no new image is set, so a recycled row keeps its previous picture.
    if (headerUrl != null) {
      headerView.setImageURI(Uri.parse(headerUrl));
    }
    nameView.setText(cursor.getString(cursor.getColumnIndex("nickname")));
    if (isSys == 1){//系统账号
      tagView.setImageBitmap(iconDrawUtil.getOfficialLogo(context));
    }else {
      tagView.setImageBitmap(iconDrawUtil.getMemberLevel(context, level));
    }
    // INVISIBLE hides the icon but keeps its space in the layout.
    tagView.setVisibility(View.INVISIBLE);

    if (msgJson == null) {
      messageView.setText(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
    } else {
      expressionUtil.tagToExpression(context, messageView, msgJson.getLastdisplaytext(), msgJson.getSendstatus(), msgJson.getReadstatus(), msgJson.getMessagetype(),false);
    }

    timeView.setText(DateUtil.formatTimeCustomTwo(cursor.getLong(cursor.getColumnIndex("updatetime"))));
    deleteView.setTag(friendId);

    // Reset on every bind because rows are recycled. Only the last row can turn it back on.
    noMoreView.setVisibility(View.GONE);
    if (cursor.getPosition() == cursor.getCount()-1){
      lineView.setVisibility(View.GONE);
      // Index above 19 means more than 20 rows; for example, 21 conversations show the footer on
      // index 20.
      if (cursor.getPosition() > 19){
        noMoreView.setVisibility(View.VISIBLE);
      }
    }else {
      lineView.setVisibility(View.VISIBLE);
    }
//    私信页面未读消息数
    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) unreadView.getLayoutParams();
    // Badge rules: over 99 shows "..." at 20x15 dp, and 10 to 99 shows the number at 20x15 dp. 1
    // to 9 shows the number at 16x16 dp with another background. Zero or less hides the badge.
    if (unreadNumber > 99) {
      unreadView.setText("...");//只显示“...”
      unreadView.setBackgroundResource(R.drawable.tip_big_img_wite);//显示背景
      para.width = DensityUtil.dpToPx(context, 20.0F);
      para.height = DensityUtil.dpToPx(context, 15.0F);
      unreadView.setVisibility(View.VISIBLE);
    } else if (unreadNumber > 9 && unreadNumber <= 99) {
      unreadView.setText(unreadNumber + "");//只显示数字
      unreadView.setBackgroundResource(R.drawable.tip_big_img_wite);//显示背景
      para.width = DensityUtil.dpToPx(context, 20.0F);
      para.height = DensityUtil.dpToPx(context, 15.0F);
      unreadView.setVisibility(View.VISIBLE);
    } else if (unreadNumber > 0 && unreadNumber <= 9) {
      unreadView.setText(unreadNumber + "");//只显示数字
      unreadView.setBackgroundResource(R.drawable.shape_unread_msg_white_frame_bg);//显示背景
      para.width = DensityUtil.dpToPx(context, 16.0F);
      para.height = DensityUtil.dpToPx(context, 16.0F);
      unreadView.setVisibility(View.VISIBLE);
    } else {
      unreadView.setVisibility(View.GONE);
    }
    // The params object was changed in place, and setting it back applies the new size.
    unreadView.setLayoutParams(para);
    CelebrityUtil.setCelebrityHeadVipWhite(vipView, isCelebrity);
  }

  public void setClickListener(View.OnClickListener listener){
    clickListener = listener;
  }

  @Override
  public void onViewDetached() {

  }

}
