/*
 * Holds one RtcWorkerThread for the process: start() creates the worker, waits until it is ready,
 * then registers an EventForwarder that relays engine callbacks to a single replaceable
 * AgoraEventListener. joinChannel posts to the main thread, fetches a channel key, and on success
 * sets profile and role before joining; on failure it tells the worker's error listener. start()
 * must run before joinChannel, since the key callback returns early while no worker exists. An
 * audio on/off flag is kept in the private "ago_state" preferences.
 */
package com.yixia.agora;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.liveshow.agora.AgoraEventListener;
import com.yixia.liveshow.agora.Initializable;
import com.yixia.liveshow.agora.RtcWorkerThread;
import com.yixia.liveshow.agora2.AgoraChannelKeyRequest;
import com.yixia.liveshow.model.AgoraChannelKeyBean;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

public class AgoraManager {

    private static String TAG = AgoraManager.class.getSimpleName();

    private AgoraManager() {
    }

    /**
     * The instance is built when getInstance first loads this holder class, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        public static final AgoraManager instance = new AgoraManager();
    }

    public static final Initializable initializable = new Initializable();

    private RtcWorkerThread rtcWorkerThread;

    public static AgoraManager getInstance() {
        return InstanceHolder.instance;
    }

    private AgoraEventListener eventListener;

    /**
     * Bound to the main looper; joinChannel creates and starts the key request on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public Map<Integer, Boolean> flags = new HashMap<>();

    /**
     * Shares the lock with getRtcWorkerThread; once a worker exists, further calls do nothing, so
     * the forwarder is added only once.
     */
    public synchronized void start() {
        if (rtcWorkerThread == null) {
            rtcWorkerThread = new RtcWorkerThread(SXBaseApplication.getApplication());
            rtcWorkerThread.start();
            // Waits before the session helper is used, so the forwarder is added to a ready
            // worker.
            rtcWorkerThread.waitForReady();
            getRtcWorkerThread().getSessionHelper().addEventListener(new EventForwarder());
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops forwarding.
     */
    public void setEventListener(AgoraEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public synchronized RtcWorkerThread getRtcWorkerThread() {
        return rtcWorkerThread;
    }

    /**
     * Cached from the Context of the first call; later calls reuse it and ignore their own
     * Context.
     */
    private SharedPreferences preferences;
    public void setAudioState(Context context,boolean isOpen)
    {
        if(preferences==null)
        {
            preferences=context.getSharedPreferences("ago_state", context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ago_audio_state", isOpen);
        // apply writes to disk in the background; the value is readable at once through the cached
        // preferences.
        editor.apply();

    }
    public boolean getAudioState(Context context)
    {
        if(preferences==null)
        {
            preferences=context.getSharedPreferences("ago_state", context.MODE_PRIVATE);
        }
        // Gives false when no state was ever saved.
        return preferences.getBoolean("ago_audio_state", false);
    }
    /**
     * Returns at once; the outcome arrives later through onFinish on the request.
     */
    public void joinChannel(final String channelName, final int uid) {

        Log.d(TAG, "GetAgoraVoiceChannelKeyRequest");
        handler.post(new Runnable() {

            @Override
            public void run() {
                new AgoraChannelKeyRequest() {
                    @Override
                    public void onFinish(boolean result, String message, AgoraChannelKeyBean object) {
                        onChannelKey(result, message, object);
                    }

                    public void onChannelKey(boolean result, String message, AgoraChannelKeyBean bean) {

                        // Reads the field without the lock; if start() never ran, the key is
                        // dropped and no error is reported.
                        if (rtcWorkerThread == null)
                            return;
                        // Joining needs both a true result and a bean, for example result true
                        // with a null bean goes to the error branch.
                        if (result && bean != null) {
                            Log.d(TAG, "GetAgoraVoiceChannelKeyRequest    success");
                            rtcWorkerThread.getRtcEngine().setChannelProfile(2);
                            rtcWorkerThread.getRtcEngine().setClientRole(1);
                            rtcWorkerThread.joinChannel(bean.getChannelkey(), channelName, uid);
                        } else {
                            Log.d(TAG, "GetAgoraVoiceChannelKeyRequest    error");
                            // The error listener is optional; with none set, a failed key fetch is
                            // only logged.
                            if (rtcWorkerThread.getErrorListener() != null)
                                rtcWorkerThread.getErrorListener().onJoinFailed();
                        }
                    }
                }.fetchChannelKey(channelName);
            }
        });
    }

    /**
     * Relays five engine callbacks to eventListener when one is set, reading the field at each
     * call so a later setEventListener takes effect.
     */
    private class EventForwarder implements AgoraEventListener {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        /**
         * Leave statistics are not forwarded to the listener.
         */
        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if (eventListener != null) {
                eventListener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
            if (eventListener != null) {
                eventListener.onExtraCallback(type, data);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (eventListener != null) {
                eventListener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            if (eventListener != null) {
                eventListener.onUserMuteAudio(uid, muted);
            }
        }
    }
}
