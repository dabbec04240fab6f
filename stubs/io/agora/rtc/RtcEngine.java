/*
 * Stand-in for the Agora RTC SDK's engine (io.agora.rtc.RtcEngine, closed native SDK): only the
 * members the app calls. No audio is sent or received; joining and leaving a channel are answered
 * on the engine's own callback thread as the SDK answers them (join success with the given or a new
 * uid, leave with the call's stats), and mute calls are kept.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngine {

    private static final AtomicInteger NEXT_UID = new AtomicInteger(1000);

    private final IRtcEngineEventHandler handler;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();
    private String channel;
    private String callId;
    private long joinedAt;
    private boolean localMuted;
    private boolean remoteMuted;
    private int profile;
    private int role;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are needed");
        }
        return new RtcEngine(handler);
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        callId = channelName + "-" + System.nanoTime();
        joinedAt = System.currentTimeMillis();
        final int uid = optionalUid != 0 ? optionalUid : NEXT_UID.incrementAndGet();
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(channelName, uid, 0);
                }
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        callId = null;
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    /** Non-empty while in a channel. */
    public synchronized String getCallId() {
        return callId;
    }

    public int setChannelProfile(int profile) {
        this.profile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localMuted;
    }

    public boolean isRemoteAudioMuted() {
        return remoteMuted;
    }
}
