package com.yixia.liveplay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yixia.base.json.GsonFactory;
import com.yixia.liveplay.bean.GoldTenMsgBean;

/**
 * The quiz room's second message source: quiz messages that arrive on the room's signalling
 * channel (named after the show's scid) are parsed like the answer socket's and handed to the
 * listener on the main thread. Created only when AnswerConfig.useAgoraSignal is on.
 */
public class AgoraSignalClient {

    public interface MessageListener {
        void onGoldTenMessage(GoldTenMsgBean goldTenMsgBean);
    }

    private final Context context;
    private final String channel;
    private final long memberId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageListener messageListener;
    private boolean released;

    public AgoraSignalClient(Context context, String scid, long memberId) {
        this.context = context.getApplicationContext();
        this.channel = scid;
        this.memberId = memberId;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * A text message of the channel; frames without a quiz message id are ignored.
     */
    public void onChannelMessage(String text) {
        if (released || TextUtils.isEmpty(text) || !text.contains("uuid_")) {
            return;
        }
        final GoldTenMsgBean bean = GsonFactory.getGson().fromJson(text, GoldTenMsgBean.class);
        if (bean == null) {
            return;
        }
        bean.setFrom(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageListener listener = messageListener;
                if (!released && listener != null) {
                    listener.onGoldTenMessage(bean);
                }
            }
        });
    }

    public void release() {
        released = true;
        messageListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
