package com.yixia.privatechat.viewholder;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.util.ContextUtil;

/**
 * 语音消息：点气泡播放（再点停止），同一时刻只播一条。对方发来的语音未播放时显示红点，
 * 播放后 readstatus 记为已播放
 */
public class AudioViewHolder extends BubbleViewHolder {

    /**
     * 当前显示的语音行（播放状态切换时一起刷新）
     */
    public static List<AudioViewHolder> views = new ArrayList<>();
    /**
     * 正在播放的消息 id，-1 表示没有
     */
    public static int playerMsgId = -1;
    private static MediaPlayer player;

    LinearLayout left_voice_ll;
    LinearLayout right_voice_ll;
    TextView left_seconds_tv;
    TextView right_seconds_tv;
    ImageView left_unread_iv;
    private int messageid;
    private String url;

    public AudioViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView, isLiveVideoRoom);
        left_voice_ll = (LinearLayout) itemView.findViewById(R.id.left_voice_ll);
        right_voice_ll = (LinearLayout) itemView.findViewById(R.id.right_voice_ll);
        left_seconds_tv = (TextView) itemView.findViewById(R.id.left_seconds_tv);
        right_seconds_tv = (TextView) itemView.findViewById(R.id.right_seconds_tv);
        left_unread_iv = (ImageView) itemView.findViewById(R.id.left_unread_iv);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!views.contains(AudioViewHolder.this)) {
                    views.add(AudioViewHolder.this);
                }
                showPlaying();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                views.remove(AudioViewHolder.this);
            }
        });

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
        setMenuOnLongClick(left_voice_ll, right_voice_ll, false, false);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        int readstatus = cursor.getInt(cursor.getColumnIndex("readstatus"));
        AudioJson audio = AudioJson.toBean(cursor.getString(cursor.getColumnIndex("message")));
        url = audio == null ? null : audio.getRecoderURL();
        int seconds = audio == null ? 0 : audio.getSeconds();

        LinearLayout bubble;
        if (bindSide(cursor, messageid)) {
            left_seconds_tv.setText(seconds + "\"");
            left_unread_iv.setVisibility(readstatus == MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER ? View.GONE : View.VISIBLE);
            bubble = left_voice_ll;
        } else {
            right_seconds_tv.setText(seconds + "\"");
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
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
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
}
