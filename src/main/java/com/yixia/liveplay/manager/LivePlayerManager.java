/*
 * Wraps the process-wide SharedLivePlayer for one SurfaceView. Construction stops the shared
 * player, registers this manager as its delegate and records it in the static owner field; later
 * calls start, switch or stop the stream. Player events arrive through the LivePlayerDelegate
 * callbacks and are turned by dispatchEvent into the small PlayerListener interface, together with
 * surface clicks and a timestamp read from SEI data. Because the player is shared, only the most
 * recently constructed manager may release it, and stopAndRelease checks owner before it touches
 * the player. Events that arrive before setListener is called are dropped.
 */
package com.yixia.liveplay.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.yixia.base.log.LogHelper;

import org.json.JSONObject;

import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;

public class LivePlayerManager implements LivePlayer.LivePlayerDelegate {
    /**
     * Holds the last requested URL, which changeStream uses to skip a switch to the same stream;
     * startStream and changeStream overwrite it.
     */
    private String streamUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    private SurfaceView surfaceView;
    private PlayerListener listener;
    private Context context;
    /**
     * Static, volatile reference to the manager that currently owns the shared player; initPlayer
     * sets it and stopAndRelease clears it.
     */
    private static volatile LivePlayerManager owner;

    public LivePlayerManager(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Only the application context is kept, so this field does not hold on to the surface's
        // activity.
        context = surfaceView.getContext().getApplicationContext();
        initPlayer();
    }

    private void initPlayer() {
        if (surfaceView != null) {
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClick();
                }
            });
            // The player is shared, so whatever it was doing is stopped here and this instance
            // becomes its delegate, replacing any previous owner's callbacks. The quiz can be the
            // first screen to play, so the first call here builds the shared player.
            SharedLivePlayer.getSharedInstance(context, true).stopPlay();
            SharedLivePlayer.getSharedInstance().setCustomRenderPictrue(false);
            SharedLivePlayer.getSharedInstance().setLogLevel(1);
            SharedLivePlayer.getSharedInstance().setDelegate(this);
            owner = this;
        }
    }


    public synchronized void startStream(String feedUrl) {
        // If the shared player is already running, only streamUrl is updated and the current
        // stream and surface stay as they are; binding, surface and buffers are configured only on
        // a fresh start.
        if (!SharedLivePlayer.getSharedInstance().isStart()) {
            LogHelper.logInfo("liveshow", "onStart() init SharedLivePlayer ");
            SharedLivePlayer.getSharedInstance().setBindThis(LivePlayerManager.this);
            if (surfaceView != null) {
                SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
            }

            // Buffer values are in the player's own units; the maximum is 30 times the base, so
            // 200 * 30 = 6000.
            int bufTime = 200;
            SharedLivePlayer.getSharedInstance().setBufferTime(bufTime);
            SharedLivePlayer.getSharedInstance().setMaxBufferTime(bufTime * 30);

            SharedLivePlayer.getSharedInstance().startPlay(feedUrl);

        }
        streamUrl = feedUrl;
    }

    //先停止播放器，然后将相关回调置空
    public synchronized void stopAndRelease() {
        // Clears the surface and delegate so the singleton keeps no reference to this manager
        // after release. Does nothing once a newer manager has taken over the shared player.
        if (owner != this) {
            return;
        }
        owner = null;
        if (SharedLivePlayer.getSharedInstance() != null) {
            SharedLivePlayer.getSharedInstance().stopPlay();
            SharedLivePlayer.getSharedInstance().setUIVIew(null);
            SharedLivePlayer.getSharedInstance().setDelegate(null);
        }
        SharedLivePlayer.getSharedInstance().setDelegate(null);
        SharedLivePlayer.getSharedInstance().setBindThis(null);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void changeStream(String feedUrl) {
        // A null feedUrl throws here; an equal URL returns without restarting, so repeated calls
        // with the same stream do nothing.
        if (feedUrl.equals(streamUrl)) {
            return;
        }
        streamUrl = feedUrl;
        restartStream(feedUrl);
    }

    private void dispatchEvent(int what) {
        LogHelper.log("liveplay", "what=" + what);
        // Codes map as listed: 1101 and 1000 report state 0, 1102 reports state 1, the eight codes
        // in the error group call onError, 1205 calls onStop, and any other code is only logged.
        switch (what) {
            case 1101: {
                if (listener != null) {
                    listener.onStateChanged(0);
                }
            }
            break;
            case 1102: {
                if (listener != null) {
                    listener.onStateChanged(1);
                }
            }
            break;
            case 1000: {
                if (listener != null) {
                    listener.onStateChanged(0);
                }
            }
            break;
            // 错误事件
            case 1006:
            case 1005:
            case 1201:
            case 1200:
            case 1002:
            case 1007:
            case 1202:
            case 1207:

            {
                if (listener != null) {
                    listener.onError();
                }
            }
            break;

            case 1205: {
                if (listener != null) {
                    listener.onStop();
                }
            }
            break;
        }
    }

    private void restartStream(String feedUrl) {
        // The current stream is stopped before the new one starts; the surface, delegate and
        // buffer settings from startStream are not applied again.
        SharedLivePlayer.getSharedInstance().stopPlay();
        SharedLivePlayer.getSharedInstance().startPlay(feedUrl);
    }

    @Override
    public void onPlayerWorkingStateCallback(LivePlayer.WorkingStateEvent workingStateEvent, String msg) {
    }

    @Override
    public void onEventCallback(int what, String msg) {
        dispatchEvent(what);
    }

    @Override
    public void onPlayerAudioDataCallback(byte[] data, int size) {

    }

    @Override
    public void onPlayerClosed() {
    }

    @Override
    public void onLogCallback(int level, String log) {
        LogHelper.logVerbose("onLogCallback", log);
    }

    @Override
    public void onPlayerAudioInfoCallback(int samplingFrequency, int channels) {

    }

    @Override
    public void onPlayerVideoTexCallback(int width, int height, int decodeWidth, byte[] data, int dataLength) {
    }

    @Override
    public void onPlayerSeiDataCallback(byte[] bytes, int length) {
        try {
            // The bytes are decoded with the platform default charset and must form a JSON object
            // with a numeric encode_utc field; a parse failure or missing key is caught and
            // printed, so no timestamp is reported for that frame.
            String data = new String(bytes);
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                long timestamp = jsonObject.getLong("encode_utc");
                listener.onTimestamp(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks the host receives; dispatchEvent passes only 0 or 1 to onStateChanged.
     */
    public interface PlayerListener {
        void onStateChanged(int stateCode);

        void onError();

        void onStop();

        void onClick();

        void onTimestamp(long timestamp);


    }
}
