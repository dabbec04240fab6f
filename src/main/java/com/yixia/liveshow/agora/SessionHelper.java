package com.yixia.liveshow.agora;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Holds the RTC engine's event handler and hands every event to the registered listeners; keeps
 * the shared ChannelState current (the channel joined, cleared on leaving). Volume reports reach
 * the listeners as onExtraCallback(8, speakers), errors as onExtraCallback(9, code, message).
 */
public class SessionHelper {

    private final Context context;
    private final ChannelState channelState;
    private final CopyOnWriteArrayList<AgoraEventListener> listeners = new CopyOnWriteArrayList<>();

    final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            channelState.channelName = channel;
            channelState.status = 1;
            for (AgoraEventListener l : listeners) {
                l.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            channelState.clearChannel();
            channelState.status = 0;
            for (AgoraEventListener l : listeners) {
                l.onLeaveChannel(stats);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AgoraEventListener l : listeners) {
                l.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AgoraEventListener l : listeners) {
                l.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            for (AgoraEventListener l : listeners) {
                l.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (AgoraEventListener l : listeners) {
                l.onExtraCallback(8, (Object) speakers);
            }
        }

        @Override
        public void onError(int err) {
            for (AgoraEventListener l : listeners) {
                l.onExtraCallback(9, err, "rtc error " + err);
            }
        }
    };

    public SessionHelper(Context context, ChannelState channelState) {
        this.context = context;
        this.channelState = channelState;
    }

    public void addEventListener(AgoraEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeEventListener(AgoraEventListener listener) {
        listeners.remove(listener);
    }
}
