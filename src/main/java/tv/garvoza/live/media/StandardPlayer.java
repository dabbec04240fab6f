/*
 * Wraps one native player handle, which the constructor obtains and onDestroy releases, and passes
 * playback, buffering, seek, decryption and display settings to it through the private jni
 * helpers, which forward to LibMediaPlayer. A SurfaceView given to setUIVIew is bound to the
 * native renderer and registered for SurfaceHolder callbacks, so surfaceCreated, surfaceChanged
 * and surfaceDestroyed keep the native view in step with the real surface. m_isRemoveLogo chooses
 * the binding rule: bind with the view's size only when the surface is valid and measured, or bind
 * at zero size at every change. onEvent and the two private audio callbacks fan reports out to the
 * registered delegate and listener. Surface swaps, start and stop, most surface callbacks, the VOD
 * calls and the report callbacks lock on the instance so they do not interleave.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.garvoza.live.media.codec.MediaCodecDecoderLifeCycle;

import standin.nativelib.LibMediaPlayer;

public class StandardPlayer implements AudioManager.OnAudioFocusChangeListener, SurfaceHolder.Callback {

    public interface StandardPlayerDelegate {
        /**
         * 日志回调
         * @param code 日志代码
         * @param log  日志内容
         */
        public void onLogCallback(int code, String log);

        /**
         * 事件回调
         * @param code 事件代码
         * @param log  事件内容
         */
        public void onEventCallback(int code, String log);

        /**
         * 网络状态回调
         * @param code 网络状态代码
         * @param log  网络状态信息
         */
        public void onNetStatisticsCallback(int code, String log);

        /**
         * 回调音频数据
         * @param pcm    音频数据
         * @param length 数据长度
         */
        public void onPlayerAudioDataCallback(byte[] pcm, int length);

        /**
         * 回调音频数据的信息
         * @param sampleRate 采样率
         * @param channels   通道数
         */
        public void onPlayerAudioInfoCallback(int sampleRate, int channels);
    }

    public interface LiveVideoInfoDelegate {
        /**
         * 视频信息回调
         * @param width : 视频宽度
         * @param height: 视频高度
         */
        public void OnVideoInfoCallback(int width, int height);
    }

    public interface OnPlayerEventListener {
        public void onEventCallback(Object player, int code, String msg);
    }

    /**
     * Receives log, event, network-statistics and audio reports; it is set and read under the
     * instance lock.
     */
    private StandardPlayerDelegate mStandardPlayerDelegate = null;

    /**
     * Receives the width and height that onEvent parses from event 101 with code 1204.
     */
    private LiveVideoInfoDelegate mLiveVideoInfodelegate = null;

    private static StandardPlayer sharedInstance = null;

    /**
     * Set by startPlay and preparePLay and cleared by stopPlay; isStart() returns it without
     * asking the native side.
     */
    private boolean isStart;

    /**
     * Handle returned by jniInit; every jni helper takes it to address this player.
     */
    private long m_playerHandle;

    /**
     * Static, so each new StandardPlayer replaces it for all instances; onDestroy sets it to null,
     * after which setPanoramaUIVIew and setVideoInfoDelegate do nothing.
     */
    private static MediaCodecDecoderLifeCycle mediaCodecDecoderLifeCycle = null;

    /**
     * The surface last handed to the native renderer or taken from a surface callback;
     * setPanoramaUIVIew may also store one here directly.
     */
    private Surface mSurface = null;

    private SurfaceView mSurfaceView = null;

    /**
     * Code of the latest type-101 event; onEvent updates it only while a StandardPlayerDelegate is
     * registered.
     */
    private int currentEventId = 0;

    private float m_systemVersion = 0;

    private boolean m_isSuportHwDecode = false;

    /**播放事件监听*/
    private OnPlayerEventListener mPlayerEventListener = null;
    /**失去音频焦点后是否需要恢复播放*/
    private boolean isNeedResumePlay = false ;
    /**
     * Selects the surface-binding rule. True binds with the view's measured size, and only when
     * the surface is valid. False binds at zero size on every change and before each start.
     */
    private boolean m_isRemoveLogo = true;
    /**
     * True only after the native side has been given a valid, measured surface; isViewValid
     * depends on it.
     */
    private boolean m_bIsSetUIView= false;

    /**切换AudioFocus监听器*/
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("StandardPlayer", "onAudioFocusChange:" + focusChange);
            //失去焦点
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                jniPause(m_playerHandle);
                Log.e("StandardPlayer", "onAudioFocusChange jniPause" + focusChange);
                //获得焦点
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                jniResume(m_playerHandle);
                Log.e("StandardPlayer", "onAudioFocusChange jniResume" + focusChange);
            }
        }
    };

    static {
        // Runs once when the class loads, before any constructor can reach jniInit.
        LibMediaPlayer.load(); // stand-in (stubs/) for the native libraries "yiffmpeg" and "YXLiveMediaClientPlayer"
    }

    public boolean hasInstantiate(){
    	return sharedInstance != null;
    }
    
    public StandardPlayer(Context context, boolean supportHwDecode) {
        // The anonymous subclass only forwards to its parent; because the field is static, the
        // newest player's decoder object is the one every instance uses.
        mediaCodecDecoderLifeCycle = new MediaCodecDecoderLifeCycle() {
            @Override
            public void setUseMediaCodec(boolean supportHwDecode) {
                super.setUseMediaCodec(supportHwDecode);
            }
        };

        String version = Build.VERSION.RELEASE;
        // Keeps at most the first two characters of the release string: "13" gives 13.0, "9" gives
        // 9.0, and a null release gives 0.
        m_systemVersion = Float.valueOf(version == null ? "0" : version.substring(0, Math.min(2, version.length())));
        // Hands this player and the decoder object to native init; every later call uses the
        // returned handle.
        m_playerHandle = jniInit(context, mediaCodecDecoderLifeCycle, false);
		Log.i("PlayerDev","jniInit-------------------"+Build.VERSION.RELEASE);
    }

    public boolean setUIVIew(SurfaceView surfaceView) {
        Log.i("StandardPlayer", "setUIVIew in");
        // The whole swap runs under the instance lock, so surface callbacks and start or stop
        // cannot see a half-replaced view.
        synchronized (this) {
            // Unbinds and destroys any previous native view first, so the old surface is released
            // before a new one is bound.
            if (mSurface != null) {
                jniSetUIVIew(null, m_playerHandle, 0, 0);
                jniDestroyUIVIew(m_playerHandle);
                mSurface = null;
            }

            // Unregisters from the old holder so that its later callbacks no longer reach this
            // player.
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().setKeepScreenOn(false);
                mSurfaceView.getHolder().removeCallback(this);
                mSurfaceView = null;
                m_bIsSetUIView = false;
            }

            // Stays true unless the logo-removal path finds an unusable surface; the view is still
            // registered below when it is false, so surfaceCreated can finish the binding later.
            boolean bResult = true;
            if (surfaceView != null) {
                mSurfaceView = surfaceView;
                mSurface = mSurfaceView.getHolder().getSurface();
                if (m_isRemoveLogo) {
                    // Invalid or unmeasured surfaces are not bound now. For example, a view still
                    // at 0x0 during layout makes this method return false, and surfaceCreated
                    // binds it once it is valid and measured.
                    if (!mSurface.isValid()) {
                        Log.e("StandardPlayer", "setUIVIew " + mSurface.isValid() + " width=" + mSurfaceView.getWidth() + "height=" + mSurfaceView.getHeight());
                        bResult = false;
                    } else if (mSurfaceView.getWidth() <= 0 || mSurfaceView.getHeight() <= 0) {
                        Log.e("StandardPlayer", "setUIVIew " + mSurface.isValid() + " width=" + mSurfaceView.getWidth() + "height=" + mSurfaceView.getHeight());
                        bResult = false;
                    } else {
                        jniSetUIVIew(mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                        Log.i("StandardPlayer", "setUIVIew isvalid: " + mSurface.isValid() + " mSurface " + mSurface.toString());
                        m_bIsSetUIView = true;
                    }
                } else {
                    // Without logo removal the surface is bound at zero size whatever its state;
                    // startPlay and surfaceChanged rebind it later.
                    jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
                }

                surfaceView.getHolder().setKeepScreenOn(true);
                surfaceView.getHolder().addCallback(this);

                // Sets the non-MediaCodec render mode for a plain view; setPanoramaUIVIew is what
                // can switch the mode to true.
                jniSetVideoRenderMode(m_playerHandle, false);
                Log.e("StandardPlayer", "this=" + this + " view=" + surfaceView + " isCreating="+surfaceView.getHolder().isCreating());
            } else {
                mSurfaceView = null;
                mSurface = null;
            }

            // Passes null as the decoder's surface after every view change, including when
            // surfaceView is null.
            if (mediaCodecDecoderLifeCycle != null) {
                mediaCodecDecoderLifeCycle.setMediaCodecSurface(null);
            }

            Log.i("StandardPlayer", "setUIVIew out");
            return bResult;
        }
    }

    public boolean isViewValid()
    {
        // True only after a valid, measured binding in setUIVIew or surfaceCreated, until
        // surfaceDestroyed, a view change, or surfaceChanged without logo removal clears it.
        return mSurfaceView!=null && mSurface != null && m_bIsSetUIView;
    }

    public void setPanoramaUIVIew(Surface surface) {
        // With hardware decoding, the surface goes to the decoder, and the render mode switches
        // only if the decoder accepts it. Otherwise the surface is only stored in mSurface and is
        // not bound here.
        if (mediaCodecDecoderLifeCycle != null) {
            if (m_isSuportHwDecode) {
                boolean useMediaCodec = mediaCodecDecoderLifeCycle.setMediaCodecSurface(surface);
                if (useMediaCodec) {
                    jniSetVideoRenderMode(m_playerHandle, useMediaCodec);
                }
            } else {
                mSurface = surface;
            }
        }
    }

    public boolean setUiViewShowMode(boolean isZoomMode) {
        return jniSetUiViewShowMode(m_playerHandle, isZoomMode);
    }

    public void setBufferTime(int time) {
        jniSetBufferTime(time, m_playerHandle);
    }

    public void setMaxBufferTime(int time) {
        jniSetMaxBufferTime(time, m_playerHandle);
    }

    public void setAppInfo(String appid, String channel, String devType, String devId, String strDn,
						   String strVersion, int deviceType, String path, int supplier) {
        jniSetAppInfo(appid, channel, devType, devId, strDn, strVersion, deviceType, path, supplier, m_playerHandle);
    }

    public void startPlay(String playUrl) {
        synchronized (this) {
            Log.i("StandardPlayer API", "startPlay in:" + playUrl);
            // The return code of the native start is ignored, so isStart() reads true after this
            // call whatever the outcome.
            isStart = true;
            // With logo removal on, binding is left to setUIVIew and surfaceCreated, so nothing is
            // rebound here.
            if (!m_isRemoveLogo && (mSurfaceView != null)) {
                mSurface = mSurfaceView.getHolder().getSurface();
                jniSetUIVIew(mSurface, m_playerHandle, 0, 0); // jniStartPlay调用前更换surface
            }
            jniStartPlay(playUrl, m_playerHandle);
            Log.i("StandardPlayer API", "startPlay out");
        }
    }

    public void stopPlay() {
        synchronized (this) {
            Log.i("StandardPlayer API", "stopPlay in");
            isStart = false;
            jniStopPlay(m_playerHandle);
            Log.i("StandardPlayer API", "stopPlay out");
        }
    }

    /**
     * Uses the same native URL update as a switch, without the lock or the surface rebinding that
     * startPlay does, and marks the player started.
     */
    public void preparePLay(String playurl) {
        Log.e("PlayerTrace", "preparePLay:" + playurl);
        isStart = true;
        jniPrepareUrl(m_playerHandle, playurl);
    }
    public void setEnableAudio(boolean enable) {
        jniSetEnableAudio(m_playerHandle,enable);
        Log.d("PlayerTrace", "SetEnableAudio"+enable);
    }

    public void setEnableVideo(boolean enable) {
        jniSetEnableVideo(m_playerHandle,enable);
        Log.d("PlayerTrace", "SetEnableVideo"+enable);

    }

    public boolean capturePicture(String pictureUrl) {
        // Returns false without creating the file while the native side reports a zero width or
        // height.
        if (jniGetVideoWidth(m_playerHandle) == 0 || jniGetVideoHeight(m_playerHandle) == 0) {
            return false;
        }

        FileOutputStream out = null;
        File file = new File(pictureUrl);
        boolean isCaptureSucceed = false;
        try {
            out = new FileOutputStream(file);
            // The RGB_565 bitmap is the size of the current video, so the native buffer must hold
            // width*height*2 bytes for copyPixelsFromBuffer to fill it; 1280x720 needs 1,843,200
            // bytes.
            Bitmap bitmap = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle), jniGetVideoHeight(m_playerHandle), Bitmap.Config.RGB_565);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(jniCapturePicture(m_playerHandle)));
            // Writes a JPEG at quality 85. The stream is closed and nulled here, so the finally
            // block closes it only after a failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            out = null;
            isCaptureSucceed = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return isCaptureSucceed;
    }

    public int getBufferLength() {
        return jniGetBufferLength(m_playerHandle);
    }

    public boolean isStart() {
        return isStart;
    }

    public int getCurrentEventId() {
        return currentEventId;
    }

    public void setLogLevel(int level) {
        jniSetLogLevle(m_playerHandle, level);
    }

    public void setDelegate(StandardPlayerDelegate playerDelegate) {
        synchronized (this) {
            this.mStandardPlayerDelegate = playerDelegate;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pauses only on transient loss and only if not already paused, and records that it did
        // so. Regaining focus resumes only in that recorded case, so an earlier pausePlay is kept.
        // Permanent loss is not handled here.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (!isPause()) {
                jniPause(m_playerHandle);
                isNeedResumePlay = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (isNeedResumePlay) {
                jniResume(m_playerHandle);
                isNeedResumePlay = false;
            }
        }
    }

    /**
     * 设置播放事件监听
     * @param listener
     */
    public void setPlayerEventListenner(OnPlayerEventListener listener){
        mPlayerEventListener = listener;
    }

    /**
     * 设置是否回调音视频数据
     * @param isMediaDataPutOut : 是否回调音视频数据 true:回调
     */
    public void setIsMediaDataPutOut(boolean isMediaDataPutOut){
        jniSetIsMediaDataPutOut(m_playerHandle, isMediaDataPutOut);
    }

    /** 设置视频信息回调代理,如视频宽高*/
    public void setVideoInfoDelegate(LiveVideoInfoDelegate delegate) {
        // The delegate is stored only while the decoder object exists, so after onDestroy this
        // call is ignored.
        if (mediaCodecDecoderLifeCycle != null)
            mLiveVideoInfodelegate = delegate;
    }

    /** 由字符串解析视频信息*/
    private void parseVideoInfo(String videoinfo, int[] output) {
        // Expects "WIDTHxHEIGHT", so "1280x720" gives 1280 and 720. On short or malformed input
        // the output is left at 0x0, and a non-numeric part makes Integer.valueOf throw
        // NumberFormatException.
        if (videoinfo == null || videoinfo.length() < 3 || output == null || output.length < 2) {
            Log.i("StandardPlayer", "Parse video info failed");
            return;
        }
        String[] info = videoinfo.split("x");
        if (info.length < 2) {
            Log.i("StandardPlayer", "Parse video info failed");
            return;
        }
        output[0] = Integer.valueOf(info[0]);
        output[1] = Integer.valueOf(info[1]);
        Log.i("StandardPlayer", "Parse video info width: " + output[0] + " height: " + output[1]);
    }

    private void onEvent(int type, int code, String msg) {
        synchronized (this) {
            // Event 101 with code 1204 carries the video size; it is parsed before the dispatch
            // below, so the size delegate and the event delegate both receive it.
            if (type == 101 && code == 1204 && mLiveVideoInfodelegate != null) {
                int[] output = new int[2];
                parseVideoInfo(msg, output);
                mLiveVideoInfodelegate.OnVideoInfoCallback(output[0], output[1]);
            }
            if (mStandardPlayerDelegate != null) {
                // The type selects the delegate method: 100 is log, 101 is event, 102 is network
                // statistics, and any other type reaches no delegate.
                if (type == 100) {
                    mStandardPlayerDelegate.onLogCallback(code, msg);
                } else if (type == 101) {
                    currentEventId = code;
                    mStandardPlayerDelegate.onEventCallback(code, msg);
                } else if (type == 102) {
                    mStandardPlayerDelegate.onNetStatisticsCallback(code, msg);
                }
            }

            // 事件同时回调给播放事件监听
            if (mPlayerEventListener != null && type == 101) {
                mPlayerEventListener.onEventCallback(this, code,msg);
            }
        }
    }

    private void onPlayerAudioDataCallback(byte[] audioData, int length) {
        // Delivery holds the instance lock, so a delegate swap in setDelegate waits until the
        // delivery finishes.
        synchronized (this) {
            if (mStandardPlayerDelegate != null) {
                mStandardPlayerDelegate.onPlayerAudioDataCallback(audioData, length);
            }
        }
    }

    private void onPlayerAudioInfoCallback(int sample_rate, int channels) {
        // Holds the same lock as the audio-data callback, so audio info and audio data are not
        // delivered to the delegate concurrently.
        synchronized (this) {
            if (mStandardPlayerDelegate != null) {
                mStandardPlayerDelegate.onPlayerAudioInfoCallback(sample_rate, channels);
            }
        }
    }

    public void onDestroy() {
        // Releases the view under the lock, then uninitialises the native handle outside it.
        synchronized (this) {
            Log.e("StandardPlayer API", "onDestroy in");
            if (mSurface != null) {
                jniSetUIVIew(null, m_playerHandle, 0, 0);
                // With logo removal the native view is also destroyed, matching setUIVIew's
                // teardown; without it only the null binding above is sent.
                if (m_isRemoveLogo) {
                    jniDestroyUIVIew(m_playerHandle);
                }
                if (mSurfaceView != null) {
                    mSurfaceView.getHolder().removeCallback(this);
                    Log.d("StandardPlayer API", "onDestroy  surface removeCallback");
                }
                mSurfaceView = null;
                mSurface = null;
            }
            // Clearing the static decoder field affects every instance and disables
            // setPanoramaUIVIew and setVideoInfoDelegate from then on.
            mediaCodecDecoderLifeCycle = null;
        }

        jniUnInit(m_playerHandle);
        Log.e("StandardPlayer API", "onDestroy out");
    }

    /************ VOD ************/
    /** 暂停视频点播*/
    public int pausePlay() {
        synchronized (this) {
            Log.i("StandardPlayer API", "PausePlay in");
            int nResult = jniPausePlay(m_playerHandle);
            Log.i("StandardPlayer API", "PausePlay out");
            return nResult;
        }
    }

    /** 恢复视频点播*/
    public int resumePlay() {
        synchronized (this) {
            Log.i("StandardPlayer API", "ResumePlay in");
            int nResult = jniResumePlay(m_playerHandle);
            Log.i("StandardPlayer API", "ResumePlay out");
            return nResult;
        }
    }

    /** 视频时间点播*/
    public int seekToTime(int posTime) {
        synchronized (this) {
            // Negative times return -1 without calling native code; jniSeek uses the time whenever
            // it is zero or more, so the -1 percent passed with it is ignored.
            if (posTime < 0) {
                Log.e("StandardPlayer", "seekToTime posTime is invalid");
                return -1;
            }
            Log.i("StandardPlayer API", "seekToTime in posTime: " + posTime);
            int nResult =  jniSeek(m_playerHandle, -1, posTime);
            Log.i("StandardPlayer API", "seekToTime out");
            return nResult;
        }
    }

    /** 视频百分比点播(0~1)*/
    public int seek(float pos) {
        synchronized (this) {
            Log.i("StandardPlayer API", "Seek in pos: " + pos);
            // Accepts 0 to 1 inclusive; passing -1 as the time makes jniSeek convert the fraction
            // using the duration.
            if (pos < 0 || pos > 1) {
                Log.e("StandardPlayer", "Seek pos is invalid");
                return -1;
            }

            int nResult = jniSeek(m_playerHandle, pos, -1);
            Log.i("StandardPlayer API", "Seek out");
            return nResult;
        }
    }

    /** 视频点播总时长*/
    public long getDuration() {
        return jniGetDuration(m_playerHandle);
    }

    public long getDurationForSecond() {
        // Divides by 1,000,000, so 90,000,000 becomes 90; the timestamp method below divides by
        // only 1,000.
        return jniGetDuration(m_playerHandle)/1000/1000;
    }

    /** 当前播放时间*/
    public long getCurrentTimeStamp() {
        return jniGetCurrentTimeStamp(m_playerHandle);
    }

    public long getCurrentTimeStampForSecond() {
        // Integer division truncates, so 90,500 becomes 90.
        return  jniGetCurrentTimeStamp(m_playerHandle)/1000;
    }

    /** 是否处于暂停状态*/
    public boolean isPause() {
        return jniIsPause(m_playerHandle);
    }

    /** 设置解密密钥*/
    public int setDecryptKey(String key) {
        return jniSetDecryptKey(m_playerHandle, key);
    }

    /** 设置AES解密密钥*/
    public int setAESDecryptKey(String key) {
        return jniAESSetDecryptKey(m_playerHandle, key);
    }

    /**
     * 设置播放器是否去水印
     * @param isRemoveLogo
     */
    public void setLogoFlag(boolean isRemoveLogo){
        // Only records the flag and informs native code; a view that is already bound keeps its
        // binding until the next setUIVIew, surface callback or start.
        this.m_isRemoveLogo = isRemoveLogo;
        jniSetLogoFlag(m_playerHandle, isRemoveLogo);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Rebinds the new surface. With logo removal, it binds at the view's size and renders one
        // picture, but only when the view is valid and measured; otherwise m_bIsSetUIView keeps
        // its previous value.
        Log.e("StandardPlayer", "surfaceCreated out IN");
        synchronized (this) {
            mSurface = holder.getSurface();
            Log.e("StandardPlayer", "surfaceCreated jniSetUIVIew isValid " + mSurface.isValid() + " mSurface "+ mSurface.toString());
            if (m_isRemoveLogo) {
                if ( mSurfaceView!=null && mSurface.isValid() && mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() > 0) {
                    jniSetUIVIew(mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    jniRenderOnePicture(m_playerHandle);
                    m_bIsSetUIView = true;
                } else {
                    Log.e("StandardPlayer", "surfaceCreated this.mSurface.isValid()" + mSurface.isValid());
                }
            } else {
                jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
            }
            Log.e("StandardPlayer", "surfaceCreated out");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs without the lock, unlike the other surface callbacks. Only without logo removal
        // does it rebind at zero size and clear m_bIsSetUIView; width and height are only logged.
        mSurface = holder.getSurface();
        if(!m_isRemoveLogo) {
            this.mSurface = holder.getSurface();
            jniSetUIVIew(this.mSurface, m_playerHandle, 0, 0);
            m_bIsSetUIView = false;
        }
        Log.i("StandardPlayer", "surfaceChanged jniSetUIVIew width: " + width + ", height: " + height  + " inValid:"+mSurface.isValid());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With logo removal the native view is destroyed, otherwise it is only unbound; either way
        // isViewValid turns false.
        synchronized (this) {
            Log.e("StandardPlayer","surfaceDestroyed  jniDestroyUIVIew");
            if(m_isRemoveLogo) {
                jniDestroyUIVIew(m_playerHandle);
            } else  {
                jniSetUIVIew(null, m_playerHandle, 0, 0);
            }
            Log.e("StandardPlayer","surfaceDestroyed  jniDestroyUIVIew out");
            m_bIsSetUIView = false;
        }
    }

    // JNI functions
    private long jniInit(Object context, Object decoder, boolean supportHwDecode) { return LibMediaPlayer.init(this, decoder, supportHwDecode); }

    private void jniPause(long playerHandle) { LibMediaPlayer.set(playerHandle, "paused", true); }

    private void jniResume(long playerHandle) { LibMediaPlayer.set(playerHandle, "paused", false); }

    private void jniSetLogLevle(long playerHandle, int level) { LibMediaPlayer.set(playerHandle, "logLevel", level); }

    private long jniUnInit(long playerHandle) { return LibMediaPlayer.unInit(playerHandle); }

    private int jniStartPlay(String playUrl, long playerHandle) { return LibMediaPlayer.startPlay(playUrl, playerHandle); }

    private int jniStopPlay(long playerHandle) { return LibMediaPlayer.stopPlay(playerHandle); }

    private int jniUpdatePlayUrl(String playUrl, long playerHandle) { return LibMediaPlayer.updatePlayUrl(playUrl, playerHandle); }

    /**
     * Only appid and channel, joined as "appid/channel", reach LibMediaPlayer; the other arguments
     * are not passed on.
     */
    private void jniSetAppInfo(String appid, String channel, String devType, String devId, String strDn,
									 String strVersion, int deviceType, String path, int supplier, long playerHandle) { LibMediaPlayer.set(playerHandle, "appInfo", appid + "/" + channel); }

    private void jniSetEnableAudio(long playerHandle, boolean isEnable) { LibMediaPlayer.set(playerHandle, "audio", isEnable); }

    private void jniSetEnableVideo(long playerHandle, boolean isEnable) { LibMediaPlayer.set(playerHandle, "video", isEnable); }

    /**
     * Width and height are not passed on; only the surface object and the handle reach
     * LibMediaPlayer.
     */
    private int jniSetUIVIew(Object surfaceView, long playerHandle, int width, int height) { return LibMediaPlayer.setView(surfaceView, playerHandle); }

    /**
     * Returns true when the native set reports 0.
     */
    private boolean jniSetVideoRenderMode(long playerHandle, boolean mode) { return LibMediaPlayer.set(playerHandle, "renderMode", mode) == 0; }

    /**
     * Destroying the view sends a null binding, the same call that jniSetUIVIew(null, ...) makes.
     */
    private int jniDestroyUIVIew(long playerHandle) { return LibMediaPlayer.setView(null, playerHandle); }

    private int jniPrepareUrl(long playerHandle, String url) { return LibMediaPlayer.updatePlayUrl(url, playerHandle); }

    private byte[] jniCapturePicture(long playerHandle) { return null; /* the stand-in decodes no picture */ }

    private int jniRenderOnePicture(long playerHandle) { return LibMediaPlayer.renderOne(playerHandle); }

    private int jniGetVideoWidth(long playerHandle) { return LibMediaPlayer.videoWidth(playerHandle); }

    private int jniGetVideoHeight(long playerHandle) { return LibMediaPlayer.videoHeight(playerHandle); }

    private int jniGetBufferLength(long playerHandle) { return LibMediaPlayer.bufferLength(playerHandle); }

    private boolean jniSetUiViewShowMode(long playerHandle, boolean horizontal) { return LibMediaPlayer.set(playerHandle, "horizontal", horizontal) == 0; }

    private int jniSetBufferTime(int time, long playerHandle) { return LibMediaPlayer.set(playerHandle, "bufferTime", time); }

    private int jniSetMaxBufferTime(int maxTime, long playerHandle) { return LibMediaPlayer.set(playerHandle, "maxBufferTime", maxTime); }

    /**
     * Uses the same "paused" key as jniPause and jniResume, so isPause reflects both the focus
     * handling and the VOD calls.
     */
    private int jniPausePlay(long playerHandle) { return LibMediaPlayer.set(playerHandle, "paused", true); }

    private int jniResumePlay(long playerHandle) { return LibMediaPlayer.set(playerHandle, "paused", false); }

    /**
     * A non-negative time is used as the position directly; otherwise the position is percent
     * times duration divided by 1000, so 0.5 with a duration of 120,000,000 gives 60,000.
     */
    private int jniSeek(long playerHandle, float percent, int time) { return LibMediaPlayer.set(playerHandle, "positionMs", time >= 0 ? (long) time : (long) (percent * jniGetDuration(playerHandle) / 1000)); }

    private long jniGetDuration(long playerHandle) { return 0; /* the stand-in reads no stream, so the duration is unknown */ }

    /**
     * Reads "positionMs" with a default of 0L and casts it to Long.
     */
    private long jniGetCurrentTimeStamp(long playerHandle) { return (Long) LibMediaPlayer.get(playerHandle, "positionMs", 0L); }

    private boolean jniIsPause(long playerHandle) { return (Boolean) LibMediaPlayer.get(playerHandle, "paused", false); }

    private int jniSetDecryptKey(long playerHandle, String key) { return LibMediaPlayer.set(playerHandle, "decryptKey", key); }

    /**
     * Plain and AES keys go to the same "decryptKey" entry, so the later call replaces the earlier
     * one.
     */
    private int jniAESSetDecryptKey(long playerHandle, String key) { return LibMediaPlayer.set(playerHandle, "decryptKey", key); }

    private void jniSetLogoFlag(long playerHandle, boolean isRemoveLogo) { LibMediaPlayer.set(playerHandle, "removeLogo", isRemoveLogo); }

    private void jniSetIsMediaDataPutOut(long playerHandle, boolean isMediaDataPutOut) { LibMediaPlayer.set(playerHandle, "mediaDataPutOut", isMediaDataPutOut); }

}
