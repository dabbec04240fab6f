/*
 * Keeps one shared voice session on a channel named clientSource + serialNum, driving an
 * RtcWorkerThread and reacting to its events. startWorker must run first; without a worker,
 * joinChannel only records the target and the mute methods do nothing. A join first fetches a
 * channel key on the main thread, then hands the join to the worker. Leaving while autoRejoin is
 * set makes onLeaveChannel fetch a key again, and this is how a channel switch completes. On join
 * success the static audio flags set the mute states, and volume callbacks switch the shared
 * player between two volume settings.
 */
package com.yixia.liveshow.agora;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.liveshow.agora2.AgoraChannelKeyRequest;
import com.yixia.liveshow.model.AgoraChannelKeyBean;
import com.yixia.liveshow.stats.EventReporter;

import io.agora.rtc.IRtcEngineEventHandler;

import tv.garvoza.live.media.SharedLivePlayer;

public class AgoraVoiceManager implements AgoraEventListener {

    private String TAG = AgoraVoiceManager.class.getSimpleName();

    private static AgoraVoiceManager instance = null;
    private String channelName;
    private int uid;

    private RtcWorkerThread worker;

    private Handler mainHandler;

    /**
     * Shared flags read in onJoinChannelSuccess: false means that direction is muted after
     * joining.
     */
    public static boolean localAudioOn = false;
    public static boolean remoteAudioOn = false;
    /**
     * While true, every onLeaveChannel callback triggers a new key request and rejoin.
     */
    private boolean autoRejoin = true;

    private String serialNum;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static AgoraVoiceManager getInstance() {
        if (instance == null) {
            instance = new AgoraVoiceManager();
        }
        return instance;
    }

    public AgoraVoiceManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocks the caller until the worker has its looper and engine, so posting to the worker is
     * possible once this returns. A second call while a worker exists does nothing.
     */
    public void startWorker() {
        if (worker == null) {
            worker = new RtcWorkerThread(SXBaseApplication.getApplication());
            worker.start();
            worker.waitForReady();
            worker.getSessionHelper().addEventListener(this);
        }
    }

    /**
     * Decides how to reach the new channel from the worker's recorded one. If none is recorded, it
     * requests a key and joins. If a different one is recorded and a call is active, it leaves and
     * lets onLeaveChannel rejoin. If a different one is recorded with no call, it requests a key
     * directly. An equal name changes nothing. The fields are set first because later callbacks
     * read them.
     */
    public void joinChannel(final String clientSource, final String serialNum, int uid, JoinFailListener errorListener) {
        this.channelName = clientSource + serialNum;
        this.uid = uid;
        this.serialNum = serialNum;
        if (worker != null) {
            // A null listener keeps whatever listener the worker already holds.
            if (errorListener != null) {
                worker.setErrorListener(errorListener);
            }
            if (worker.getChannelState().channelName == null) {
                requestChannelKey(channelName, uid);
            } else {
                if (!worker.getChannelState().channelName.equals(channelName)) {
                    if (!TextUtils.isEmpty(worker.getRtcEngine().getCallId())) {
                        setAutoRejoin(true);
                    } else {
                        requestChannelKey(channelName, uid);
                    }
                }
            }
        }
    }

    /**
     * On success the role is set before joining. joinChannel itself hands the join over to the
     * worker thread.
     */
    private void requestChannelKey(final String channelName, final int uid) {
        Log.d(TAG, "GetAgoraVoiceChannelKeyRequest");
        // The key request is created and started on the main looper whatever the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AgoraChannelKeyRequest voiceChannelKeyRequest = new AgoraChannelKeyRequest() {

                    @Override
                    public void onFinish(boolean success, String msg, AgoraChannelKeyBean data) {
                        handleChannelKey(success, msg, data);
                    }

                    public void handleChannelKey(boolean success, String msg, AgoraChannelKeyBean data) {
                        if (success && data != null && worker != null) {
                            Log.d(TAG, "GetAgoraVoiceChannelKeyRequest    success");
                            // Applies role 1 again, the same value ensureEngine sets, before each
                            // join.
                            worker.getRtcEngine().setClientRole(1);
                            worker.joinChannel(data.getChannelkey(), channelName, uid);
                        } else {
                            Log.d(TAG, "GetAgoraVoiceChannelKeyRequest    error");
                            if (worker != null && worker.getErrorListener() != null) {
                                worker.getErrorListener().onJoinFailed();
                            }
                        }
                    }
                };
                voiceChannelKeyRequest.fetchChannelKey(channelName);
            }
        });
    }

    /**
     * Stores the flag before leaving so that the onLeaveChannel that follows sees the new value.
     * The leave runs on the caller's thread and clears the recorded channel at once, so a later
     * joinChannel sees no channel.
     */
    public void setAutoRejoin(boolean autoRejoin) {
        this.autoRejoin = autoRejoin;
        // Turning rejoin off also resets both shared audio flags to false (off).
        if (autoRejoin == false) {
            localAudioOn = false;
            remoteAudioOn = false;
        }
        //先让程序离开频道，然后等待其离开频道后再重新加入
        if (worker != null)
            worker.leaveChannelNow();
    }

    /**
     * Turns rejoin off first so the leave does not start a new join, then stops listening, queues
     * the worker's quit and waits for its thread to end. Clearing the reference lets startWorker
     * create a new worker; an interrupted wait is only printed.
     */
    public void release() {
        if (worker != null) {
            setAutoRejoin(false);
            worker.getSessionHelper().removeEventListener(this);
            worker.exit();
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            worker = null;
        }
    }

    /**
     * Only unmuting reports an event. The worker applies the mute only while the engine reports a
     * call id.
     */
    public void setLocalMuted(boolean muted) {
        if (worker != null) {
            worker.muteLocalAudio(muted);
            if (!muted) {
                EventReporter.reportEvent(SXBaseApplication.getApplication(), EventReporter.receptorOnEvent, EventReporter.receptorOnEvent);
            }
        }
    }

    public void setRemoteMuted(boolean muted) {
        if (worker != null) {
            worker.muteAllRemoteAudio(muted);
            if (!muted) {
                EventReporter.reportEvent(SXBaseApplication.getApplication(), EventReporter.mikeOnEvent, EventReporter.mikeOnEvent);
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Caches serialNum under a fixed key, then applies the shared flags. For example,
        // remoteAudioOn true and localAudioOn false keep remote audio playing and mute the local
        // stream.
        DataCache.getInstance().putData("cache_serial_num", serialNum);
        setRemoteMuted(!remoteAudioOn);
        setLocalMuted(!localAudioOn);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // This is the rejoin path; it uses the channel name and uid stored by the last
        // joinChannel.
        if (autoRejoin) {
            requestChannelKey(channelName, uid);
        }
    }

    @Override
    public void onExtraCallback(int type, Object... data) {
        handleExtraEvent(type, data);
    }

    private void handleExtraEvent(int type, Object... data) {
        switch (type) {
            // app error
            case 9:
                // For this type, the first argument is the int error code and the second is its
                // message string.
                int error = (int) data[0];
                String msg = (String) data[1];
                // banned by server
                if (error == 17) {
                    if (worker != null) {
                        String rtcChannel = worker.getChannelState().channelName;
                        // Rejoins only when the worker still records a channel that differs from
                        // the one last requested; an empty recorded name does nothing.
                        if (!TextUtils.isEmpty(rtcChannel) && !rtcChannel.equals(channelName)) {
                            setAutoRejoin(true);
                        }
                    }
                }
                break;
            // audio volume indication
            case 8:
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                // A lone entry with uid 0 leaves the player volume unchanged. Otherwise, entries
                // with uid 0 are skipped and the loudest remaining volume picks the setting. For
                // example, volume 200 for uid 0 and 160 for uid 7 give 160, which is above 150, so
                // 89 is set. An empty array gives 0, so 128 is set.
                if (speakers.length == 1 && speakers[0].uid == 0) {

                }else{
                    int maxVolume = 0;
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        int audioUid = speaker.uid;
                        int volume = speaker.volume;
                        if (audioUid == 0)
                            continue;
                        maxVolume = Math.max(maxVolume, volume);
                    }
                    if (maxVolume > 150) {
                        SharedLivePlayer.getSharedInstance().setAudioVolume(89, 4);
                    } else {
                        SharedLivePlayer.getSharedInstance().setAudioVolume(128, 4);
                    }
                }
                break;
        }
    }

    /**
     * Only in communication mode, sets the music stream to one step above the voice call volume,
     * scaled by the ratio of the two maxima and capped at the music maximum. For example, music
     * max 15 and voice max 5 give ratio 3, and voice volume 2 gives (2 + 1) * 3 = 9. With the
     * maxima swapped, voice volume 5 gives (5 + 1) / 3 = 2.
     */
    public void increaseVolume(Context context) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //通话状态下才调整手机与通话之间的音量差
        if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int maxVoiceVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            // Skipping zero maxima keeps the ratio from dividing by zero.
            if (maxVolume != 0 && maxVoiceVolume != 0) {
                float ratio = (float) (Math.max(maxVolume, maxVoiceVolume) * 1.0);
                ratio = ratio / (float) Math.min(maxVolume, maxVoiceVolume);
                int currentVoiceVolune = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int volume = 0;
                if (maxVolume >= maxVoiceVolume) {
                    volume = (int) ((currentVoiceVolune + 1) * ratio);
                } else {
                    volume = (int) ((currentVoiceVolune + 1) / ratio);
                }
                if (volume >= maxVolume) {
                    volume = maxVolume;
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.d(TAG, "volume  = " + volume + " maxVolume = " + maxVolume + " maxCallVolume = " + maxVoiceVolume + " currentVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " currentVoiceVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
            }
        }
    }

    /**
     * Mirrors increaseVolume with one step below the voice volume, floored at 0. For example,
     * music max 15, voice max 5 and voice volume 2 give (2 - 1) * 3 = 3, while voice volume 0
     * gives -3, which is clamped to 0.
     */
    public void decreaseVolume(Context context) {

        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //通话状态下才调整手机与通话之间的音量差
        if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int maxVoiceVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            if (maxVolume != 0 && maxVoiceVolume != 0) {
                float ratio = (float) (Math.max(maxVolume, maxVoiceVolume) * 1.0);
                ratio = ratio / (float) Math.min(maxVolume, maxVoiceVolume);
                int currentVoiceVolune = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int volume = 0;
                if (maxVolume >= maxVoiceVolume) {
                    volume = (int) ((currentVoiceVolune - 1) * ratio);
                } else {
                    volume = (int) ((currentVoiceVolune - 1) / ratio);
                }
                if (volume <= 0) {
                    volume = 0;
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                Log.d(TAG, "volume  = " + volume + " maxVolume = " + maxVolume + " maxCallVolume = " + maxVoiceVolume + " currentVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " currentVoiceVolume = " + mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
            }
        }
    }
}
