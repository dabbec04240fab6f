// Stand-in for the closed Zego RTC SDK's ZegoAVKit (com.zego.zegoavkit2): no media engine runs
// here; it keeps the app id and the config it was given, the channel it is in, the views it was
// given and the streams it publishes and plays, so the app's connect-mic code can run.
package com.zego.zegoavkit2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ZegoAVKit {

    private long appId;
    private boolean initialized;
    private int logLevel;
    private ZegoAvConfig config;

    public void setLogLevel(Context context, int level, String logPath) {
        this.logLevel = level;
    }

    public boolean init(long appId, byte[] signKey, Context context) {
        this.appId = appId;
        this.initialized = signKey != null;
        return initialized;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        if (!initialized || config == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    private String channel;
    private View localView;
    private View remoteView;
    private boolean previewing;
    private String publishingStream;
    private final List<String> playingStreams = new ArrayList<>();

    /** Joins a channel (one at a time); needs init first. */
    public boolean loginChannel(String userId, String channel) {
        if (!initialized || userId == null || channel == null) {
            return false;
        }
        this.channel = channel;
        return true;
    }

    public void setLocalView(View view) {
        this.localView = view;
    }

    public void setRemoteView(View view) {
        this.remoteView = view;
    }

    /** The camera preview needs a local view. */
    public boolean startPreview() {
        previewing = localView != null;
        return previewing;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Publishing needs a channel and a running preview. */
    public boolean startPublish(String streamId) {
        if (channel == null || !previewing || streamId == null) {
            return false;
        }
        publishingStream = streamId;
        return true;
    }

    public void stopPublish() {
        publishingStream = null;
    }

    /** Playing a remote stream needs a channel and a remote view. */
    public boolean startPlayStream(String streamId) {
        if (channel == null || remoteView == null || streamId == null) {
            return false;
        }
        if (!playingStreams.contains(streamId)) {
            playingStreams.add(streamId);
        }
        return true;
    }

    public void stopPlayStream(String streamId) {
        playingStreams.remove(streamId);
    }

    /** Leaving the channel ends the publish and every play. */
    public void logoutChannel() {
        stopPublish();
        playingStreams.clear();
        channel = null;
    }

    public String getChannel() {
        return channel;
    }

    public String getPublishingStream() {
        return publishingStream;
    }

    public List<String> getPlayingStreams() {
        return new ArrayList<>(playingStreams);
    }
}
