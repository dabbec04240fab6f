/*
 * Stand-in for the Agora RTC SDK's event handler (io.agora.rtc.IRtcEngineEventHandler, closed
 * native SDK): the callbacks and data classes the app uses.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
