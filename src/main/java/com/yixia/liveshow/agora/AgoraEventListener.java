/*
 * Callbacks for channel join, leave, remote user and mute events; onExtraCallback carries any
 * other event as a numeric type with untyped arguments.
 */
package com.yixia.liveshow.agora;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AgoraEventListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid, int elapsed);

    void onUserMuteAudio(int uid, boolean muted);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onExtraCallback(int type, Object... data);

}
