/*
 * Renders a chat row that recommends up to three games beside the sender's avatar and a time
 * label. bindCursor reads the current cursor row and fills the views in order: time,
 * system-account flag, avatar and badge, then the title and game images parsed from the row's JSON
 * message. Tapping a game image sends a game invitation to the row's friend, throttled to one per
 * second. Tapping the avatar opens that member's profile, except for system accounts or inside a
 * live video room.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.ChatGame4ChatBean;
import com.yixia.privatechat.bean.ChatGameList4ChatBean;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.InvitationGameUtil;
import com.valvivio.custom.ActivityLauncher;

import java.lang.reflect.Type;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

public class GameAllLikeHolder extends RecyclerViewCursorViewHolder {

    //左侧
    private SimpleDraweeView mHeaderIVLeft;
    private TextView mTimeTV;

    private TextView mTitleTV;
    private SimpleDraweeView mGameIV1;
    private SimpleDraweeView mGameIV2;
    private SimpleDraweeView mGameIV3;

    private ImageView mVipIVLeft;

    private View mParentView;

    /**
     * Application context, used as the context for game invitations.
     */
    private Context mContext;

    /**
     * When true, avatar taps do nothing.
     */
    private boolean isLiveVideoRoom = false;

    //系统消息不可点击
    private int isSys = 0;
    /**
     * Time in milliseconds of the last game tap that went through; starting at 0 lets the first
     * tap pass.
     */
    private long mTimeTag;
    public GameAllLikeHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        this.isLiveVideoRoom = isLiveVideoRoom;
        mParentView = itemView;
        mContext = itemView.getContext().getApplicationContext();
        mHeaderIVLeft = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        mVipIVLeft = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        mTimeTV = (TextView) itemView.findViewById(R.id.time);

        mTitleTV = (TextView) itemView.findViewById(R.id.tv_title);

        mGameIV1 = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_game_1);
        mGameIV2 = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_game_2);
        mGameIV3 = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_game_3);
    }

    /**
     * Every step reads the cursor at its current position, so the caller must have moved it to
     * this row before calling.
     */
    @Override
    public void bindCursor(final Cursor cursor) {
        bindTime(cursor);

        initIsSys(cursor);
        initHeadInfo(cursor);
        initContentInfo(cursor);
        setListener(cursor);
    }

    /**
     * The message column holds JSON for one ChatGame4ChatBean; Gson throws on malformed JSON, and
     * that exception leaves bindCursor. An empty message skips the title and images entirely.
     */
    private void initContentInfo(Cursor cursor){
        String message = cursor.getString(cursor.getColumnIndex("message"));
        final long friendId = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        if (!TextUtils.isEmpty(message)){

            Type objectType = new TypeToken<ChatGame4ChatBean>() {
            }.getType();
            ChatGame4ChatBean chatGame4ChatBean = new Gson().fromJson(message, objectType);

            if (chatGame4ChatBean != null){
                // Appending "" to a null description shows the text "null".
                mTitleTV.setText(chatGame4ChatBean.getRecommend_description()+"");
                initGameListInfo(chatGame4ChatBean,friendId);

            }

        }

    }

    /**
     * Fills the three image slots in list order and hides the unused ones. For example, five games
     * show the first three and ignore the rest; two games fill slots 1 and 2 and hide slot 3; a
     * null or empty list hides all three.
     */
    private void initGameListInfo(ChatGame4ChatBean chatGame4ChatBean,long friendId){
        final List<ChatGameList4ChatBean> recommend_games = chatGame4ChatBean.getRecommend_games();

        if (recommend_games == null || recommend_games.size() == 0){
            mGameIV1.setVisibility(View.GONE);
            mGameIV2.setVisibility(View.GONE);
            mGameIV3.setVisibility(View.GONE);

        }
        else {
            if (recommend_games.size() == 1){

                initChatListItem(recommend_games.get(0),friendId,mGameIV1);
                mGameIV2.setVisibility(View.GONE);
                mGameIV3.setVisibility(View.GONE);
            }
            else if (recommend_games.size() == 2){

                initChatListItem(recommend_games.get(0),friendId,mGameIV1);
                initChatListItem(recommend_games.get(1),friendId,mGameIV2);
                mGameIV3.setVisibility(View.GONE);
            }
            else if (recommend_games.size() >= 3){
                initChatListItem(recommend_games.get(0),friendId,mGameIV1);
                initChatListItem(recommend_games.get(1),friendId,mGameIV2);
                initChatListItem(recommend_games.get(2),friendId,mGameIV3);
            }
        }
    }

    /**
     * A null entry hides its slot. Otherwise the slot is made visible again, since a recycled
     * holder may have hidden it on an earlier bind, and the small image URL is loaded.
     */
    private void initChatListItem(final ChatGameList4ChatBean bean,final long friendId,SimpleDraweeView imageView){
        if (bean == null){
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            // A null small image URL becomes the string "null" here.
            imageView.setImageURI(bean.getGame_img_s()+"");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(bean,friendId);
                }
            });
        }

    }

    /**
     * Ignores taps less than 1000 ms after the last accepted one. For example, with a tap accepted
     * at 5000, a tap at 5600 is dropped and one at 6000 goes through and resets mTimeTag. Only
     * accepted taps update the timestamp.
     */
    private void onItemClick(ChatGameList4ChatBean mBean,long friendId){
        if (System.currentTimeMillis() - mTimeTag >= 1000){
            mTimeTag = System.currentTimeMillis();
            String gamePic = mBean.getGame_img();
            String gameTitle = mBean.getGame_name();
            String gLid = mBean.getGame_appid();
            String gameType = mBean.getGame_type();
            String gameParams = mBean.getGame_url();
            String gameId = mBean.getGame_gid();
            String screenLandscape = mBean.getGame_land();
            String app = "1";

            // Sends the game's fields from the bean, together with the row's friend id.
            InvitationGameUtil.invitation(mContext, friendId, gamePic, gameTitle, gLid, gameType, gameParams, gameId, screenLandscape,app, 1, 0);

        }


    }

    private void initHeadInfo(Cursor cursor) {
        final String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        Uri uri = Uri.parse(avatar);
        mHeaderIVLeft.setImageURI(uri);
        // The vtype column selects the badge shown on the avatar.
        final int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
        CelebrityUtil.setCelebrityHeadVipWhite(mVipIVLeft, vtype);

    }

    /**
     * The cursor is shared with other rows and may have moved by tap time. The listener therefore
     * remembers this row's position and moves back to it before reading, and does nothing if the
     * cursor is closed or the move fails.
     */
    private void setListener(final Cursor cursor) {
        final int position = cursor.getPosition();
        mHeaderIVLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSys == 1) return;
                if (isLiveVideoRoom) return;
                if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
                    toMemberInfo(cursor);
                }
            }
        });
    }

    private void bindTime(Cursor cursor) {
        // Gives DateUtil the row position along with the cursor so it can format this row's time
        // label.
        DateUtil.binTime(cursor, mTimeTV, cursor.getPosition());

    }

    private void initIsSys(Cursor cursor) {
        isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    //跳转到个人信息页
    private void toMemberInfo(Cursor cursor) {
        // Copies id, avatar and nickname from the cursor row and opens the profile from the
        // current context supplied by ContextUtil.
        MemberBean memberBean = new MemberBean();
        memberBean.setMemberid(cursor.getLong(cursor.getColumnIndex("friendidmemberid")));
        memberBean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        memberBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        ActivityLauncher memberInfoPlayerSettor = new ActivityLauncher();
        memberInfoPlayerSettor.startMemberInfo(ContextUtil.getCurrentContext(), memberBean);

    }


}
