package com.yixia.privatechat.viewholder;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ContextUtil;

/**
 * 语音消息：点气泡播放（再点停止），同一时刻只播一条。对方发来的语音未播放时显示红点，
 * 播放后 readstatus 记为已播放
 */
public class AudioViewHolder extends RecyclerViewCursorViewHolder {

    /**
     * 当前显示的语音行（播放状态切换时一起刷新）
     */
    public static List<AudioViewHolder> views = new ArrayList<>();
    /**
     * 正在播放的消息 id，-1 表示没有
     */
    public static int playerMsgId = -1;
    private static MediaPlayer player;

    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    LinearLayout left_voice_ll;
    LinearLayout right_voice_ll;
    TextView left_seconds_tv;
    TextView right_seconds_tv;
    ImageView left_unread_iv;
    TextView time_tv;
    ImageView sending_pb;
    ImageView send_error_iv;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    View view;
    private long friend_id;
    private int messageid;
    private String url;
    boolean isLiveVideoRoom;

    public AudioViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);
        this.isLiveVideoRoom = isLiveVideoRoom;
        view = itemView;
        left_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
        left_layout = (LinearLayout) itemView.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) itemView.findViewById(R.id.right_layout);
        left_voice_ll = (LinearLayout) itemView.findViewById(R.id.left_voice_ll);
        right_voice_ll = (LinearLayout) itemView.findViewById(R.id.right_voice_ll);
        left_seconds_tv = (TextView) itemView.findViewById(R.id.left_seconds_tv);
        right_seconds_tv = (TextView) itemView.findViewById(R.id.right_seconds_tv);
        left_unread_iv = (ImageView) itemView.findViewById(R.id.left_unread_iv);
        time_tv = (TextView) itemView.findViewById(R.id.time);
        sending_pb = (ImageView) itemView.findViewById(R.id.sending_pb);
        send_error_iv = (ImageView) itemView.findViewById(R.id.send_error_iv);
        left_celebrity_vip = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView) itemView.findViewById(R.id.right_celebrity_vip);
        views.add(this);

        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerMsgId == messageid) {
                    stopPlayer();
                } else {
                    play();
                }
            }
        };
        left_voice_ll.setOnClickListener(play);
        right_voice_ll.setOnClickListener(play);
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
                        left_layout.getVisibility() == View.VISIBLE ? left_voice_ll : right_voice_ll, false, false, friend_id);
                return false;
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {
        messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        DateUtil.binTime(cursor, time_tv, cursor.getPosition());
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        long send_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        int readstatus = cursor.getInt(cursor.getColumnIndex("readstatus"));
        AudioJson audio = AudioJson.toBean(cursor.getString(cursor.getColumnIndex("message")));
        url = audio == null ? null : audio.getRecoderURL();
        int seconds = audio == null ? 0 : audio.getSeconds();
        view.setTag(messageid);
        send_error_iv.setTag(messageid);

        LinearLayout bubble;
        if (send_id == friend_id) {
            left_header_iv.setImageURI(Uri.parse(cursor.getString(cursor.getColumnIndex("avatar"))));
            left_layout.setVisibility(View.VISIBLE);
            right_layout.setVisibility(View.GONE);
            left_seconds_tv.setText(seconds + "\"");
            left_unread_iv.setVisibility(readstatus == MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER ? View.GONE : View.VISIBLE);
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, cursor.getInt(cursor.getColumnIndex("vtype")));
            bubble = left_voice_ll;
        } else {
            right_header_iv.setImageURI(Uri.parse(MemberBean.getInstance().getAvatar() == null ? "" : MemberBean.getInstance().getAvatar()));
            right_layout.setVisibility(View.VISIBLE);
            left_layout.setVisibility(View.GONE);
            right_seconds_tv.setText(seconds + "\"");
            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
            sending_pb.setVisibility(sendstatus == MsgTypeUtil.MSG_SENDING ? View.VISIBLE : View.GONE);
            send_error_iv.setVisibility(sendstatus == MsgTypeUtil.MSG_SEND_FAIL ? View.VISIBLE : View.GONE);
            bubble = right_voice_ll;
        }
        // 气泡随时长变长：60dp 起，每秒加 3dp，最长 200dp
        ViewGroup.LayoutParams params = bubble.getLayoutParams();
        params.width = DensityUtil.dip2px(view.getContext(), Math.min(200, 60 + 3 * seconds));
        bubble.setLayoutParams(params);
        showPlaying();
    }

    private void showPlaying() {
        boolean playing = playerMsgId == messageid && messageid != 0;
        left_voice_ll.setSelected(playing);
        right_voice_ll.setSelected(playing);
    }

    private void play() {
        if (url == null) {
            return;
        }
        stopPlayer();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
            return;
        }
        playerMsgId = messageid;
        if (left_layout.getVisibility() == View.VISIBLE) {
            left_unread_iv.setVisibility(View.GONE);
            ContentValues values = new ContentValues();
            values.put("readstatus", MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER);
            ContextUtil.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                    "messageid = ?", new String[]{"" + messageid});
        }
        refreshAll();
    }

    private static void refreshAll() {
        for (AudioViewHolder holder : views) {
            holder.showPlaying();
        }
    }

    /**
     * 停止正在播放的语音
     */
    public static void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        playerMsgId = -1;
        refreshAll();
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
