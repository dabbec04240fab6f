/*
 * Runs the voice engine on its own looper thread. run creates the handler and the engine and then
 * sets ready; callers block in waitForReady before using the thread. joinChannel, leaveChannel,
 * exit and the mute methods check the calling thread. From another thread they queue a Message
 * with an action code and return, and WorkerHandler later calls the same method on this thread,
 * where it reaches the engine. ChannelState is shared with SessionHelper, and join and leave set
 * or clear its channel name.
 */
package com.yixia.liveshow.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.RtcEngine;

public class RtcWorkerThread extends Thread {
    private static String TAG = AgoraVoiceManager.class.getSimpleName();

    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;

    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;

    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;

    private static final int ACTION_MUTE_LOCAL_AUDIO_STREAM = 0X2012;

    private static final int ACTION_MUTE_ALL_REMOTE_AUDIO_STREAMS = 0X2013;

    private static final int ACTION_MUTE_REMOTE_AUDIO_STREAM = 0X2014;

    /**
     * volatile so that the polling in waitForReady sees the write made on the worker thread.
     */
    private volatile boolean ready;

    private final Context context;

    private RtcEngine rtcEngine;

    private final SessionHelper sessionHelper;

    /**
     * Created in run on this thread's looper, so it stays null until the thread starts; callers
     * must wait for ready before any off-thread call posts to it.
     */
    private WorkerHandler handler;

    private ChannelState channelState;

    private JoinFailListener errorListener;

    /**
     * Polls the flag every 20 ms and logs a warning each round; an interrupt is printed and
     * polling goes on.
     */
    public final void waitForReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.w(TAG, "wait for " + RtcWorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "start to run");

        // prepare must come before the handler is created so that it binds to this thread's
        // looper. ready is set only once the engine exists, and loop then blocks until exit quits
        // it.
        Looper.prepare();

        this.handler = new WorkerHandler(this);

        ensureEngine();

        ready = true;

        Looper.loop();
    }

    public final void joinChannel(String token, String channelName, int uid) {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "joinChannel() - worker thread asynchronously " + channelName + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            // The token and channel name travel as a two-element array and the uid travels in
            // arg1; WorkerHandler unpacks them in that order.
            envelop.obj = new String[]{token, channelName};
            envelop.arg1 = uid;
            handler.sendMessage(envelop);
            return;
        }
        ensureEngine();
        // ensureEngine first creates the engine if it does not exist yet.
        int res = rtcEngine.joinChannel(token, channelName, "liveshow", uid);
        // The channel name is recorded only after the join call returns. It is cleared again when
        // the result is negative, and a set listener is told.
        if (res < 0) {
            if (null != errorListener) {
                errorListener.onJoinFailed();
            }
            channelState.channelName = null;
        } else {
            channelState.channelName = channelName;
        }
        Log.d(TAG, "joinChannel " + channelName + " " + uid + "  " + res);
    }

    public final void leaveChannel(String channelName) {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "leaveChannel() - worker thread asynchronously " + channelName);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channelName;
            handler.sendMessage(envelop);
            return;
        }

        // Clears the recorded channel even when no engine exists.
        if (rtcEngine != null)
            rtcEngine.leaveChannel();
        channelState.clearChannel();
        Log.d(TAG, "leaveChannel " + channelName);
    }

    /**
     * Unlike leaveChannel, this runs on the caller's thread. It clears the state without waiting
     * for the leave callback.
     */
    public final void leaveChannelNow() {
        if (rtcEngine != null)
            rtcEngine.leaveChannel();
        channelState.clearChannel();
    }

    /**
     * Audio
     */
    public void muteLocalAudio(boolean mute) {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "muteLocalAudioStream() - worker thread asynchronously " + mute);
            Message envelop = new Message();
            envelop.what = ACTION_MUTE_LOCAL_AUDIO_STREAM;
            envelop.obj = mute;
            handler.sendMessage(envelop);
            return;
        }

        // Skipped unless the engine reports a non-empty call id, so muting before a call is joined
        // has no effect; the other mute methods use the same check.
        if (rtcEngine != null && !TextUtils.isEmpty(rtcEngine.getCallId())) {
            rtcEngine.muteLocalAudioStream(mute);
            Log.i(TAG, "muteLocalAudioStream()  audio_status: " + mute);
        }

    }

    public void muteAllRemoteAudio(boolean mute) {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "muteAllRemoteAudioStreams() - worker thread asynchronously " + mute);
            Message envelop = new Message();
            envelop.what = ACTION_MUTE_ALL_REMOTE_AUDIO_STREAMS;
            envelop.obj = mute;

            handler.sendMessage(envelop);
            return;
        }

        if (rtcEngine != null && !TextUtils.isEmpty(rtcEngine.getCallId())) {
            rtcEngine.muteAllRemoteAudioStreams(mute);
            Log.i(TAG, "muteAllRemoteAudioStreams()  audio_status: " + mute);
        }

    }

    public void muteRemoteAudio(int uid, boolean mute) {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "muteRemoteAudioStream() - worker thread asynchronously uid :" + uid + " audio_status: " + mute);
            Message envelop = new Message();
            envelop.what = ACTION_MUTE_REMOTE_AUDIO_STREAM;
            envelop.obj = mute;
            envelop.arg1 = uid;

            handler.sendMessage(envelop);
            return;
        }
        // Logged before the call id check, so it appears even when no mute is applied.
        Log.i(TAG, "muteRemoteAudioStream uid :" + uid + " audio_status: " + mute);

        if (rtcEngine != null && !TextUtils.isEmpty(rtcEngine.getCallId())) {
            rtcEngine.muteRemoteAudioStream(uid, mute);

        }

    }

    /**
     * From another thread, only a quit message is queued; the actual quit happens when that
     * message is handled on this thread.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            Log.w(TAG, "exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        ready = false;

        Log.d(TAG, "exit() > start");

        // exit thread looper
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // Quitting makes Looper.loop in run return and end the thread, which is what release
            // in AgoraVoiceManager waits for with join.
            looper.quit();
        }

        handler.release();

        Log.d(TAG, "exit() > end");
    }

    public final ChannelState getChannelState() {
        return channelState;
    }

    /**
     * Creates the engine only once, passing sessionHelper.rtcEventHandler as its event handler,
     * then sets the profile, role, volume reporting and log file. A creation error is logged and
     * rethrown as a RuntimeException.
     */
    private RtcEngine ensureEngine() {
        String appId = "YOUR_AGORA_APP_ID";

        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }

        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(context, appId, sessionHelper.rtcEventHandler);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));

                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            // live broadcasting profile, broadcaster role
            rtcEngine.setChannelProfile(1);
            rtcEngine.setClientRole(1);
            rtcEngine.enableAudioVolumeIndication(200, 3);
            rtcEngine.setLogFile("/sdcard/agora-rtc.log");
        }

        return rtcEngine;
    }

    public SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * The session helper gets the same ChannelState instance that getChannelState returns, so both
     * read one record.
     */
    public RtcWorkerThread(Context context) {
        super();

        this.context = context;
        this.channelState = new ChannelState();
        sessionHelper = new SessionHelper(this.context, channelState);
    }

    public JoinFailListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(JoinFailListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * A static nested class that holds the worker in a field instead of an implicit outer
     * reference; release sets that field to null.
     */
    private static final class WorkerHandler extends Handler {
        private RtcWorkerThread worker;

        WorkerHandler(RtcWorkerThread worker) {
            this.worker = worker;
        }

        public void release() {
            this.worker = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After exit, any message that is still delivered is logged and dropped.
            if (worker == null) {
                Log.w(TAG, "handler is already released! " + msg.what);
                return;
            }

            // Each case calls the same public method again; because this code runs on the worker
            // thread, the method now does the work instead of posting.
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    worker.exit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL:
                    String[] data = (String[]) msg.obj;
                    worker.joinChannel(data[0], data[1], msg.arg1);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    String channelName = (String) msg.obj;
                    worker.leaveChannel(channelName);
                    break;
                case ACTION_MUTE_LOCAL_AUDIO_STREAM:
                    // obj holds the Boolean boxed by the sending method and is unboxed here.
                    boolean mute = (boolean) msg.obj;
                    worker.muteLocalAudio(mute);
                    break;
                case ACTION_MUTE_ALL_REMOTE_AUDIO_STREAMS:
                    boolean muteAll = (boolean) msg.obj;
                    worker.muteAllRemoteAudio(muteAll);
                    break;
                case ACTION_MUTE_REMOTE_AUDIO_STREAM:
                    boolean muteRemote = (boolean) msg.obj;
                    worker.muteRemoteAudio(msg.arg1, muteRemote);
                    break;


            }
        }
    }
}
