/*
 * Wraps a LibMediaPlayer handle as a live-stream player that binds Android display surfaces,
 * forwards playback and audio settings, and relays callbacks to registered delegates. The
 * constructor chooses hardware or software decoding, creates the handle and requests audio focus.
 * Every later call passes that handle through the protected jni* methods, so onDestroy, which
 * releases it, must come last. Surface binding has two modes chosen by setCustomRenderPictrue:
 * custom render passes view sizes and destroys the view on detach, while the default mode sets or
 * clears the view with zero sizes. Surface changes, delegate changes and all delegate dispatch
 * from the private on* methods hold the LivePlayer.class lock, which every instance shares.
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

/**
 * Implements SurfaceHolder.Callback so that a SurfaceView attached through setUIVIew keeps the
 * player's view in step as its surface is created, resized and destroyed.
 */
public class LivePlayer implements SurfaceHolder.Callback {
	static {
		LibMediaPlayer.load(); // stand-in (stubs/) for the native libraries "yiffmpeg" and "YXLiveMediaClientPlayer"
	}

	/**
	 * Receives the width and height that onEvent parses from event 1204; setVideoInfoDelegate also
	 * hands it to the decoder lifecycle.
	 */
	public interface LiveVideoInfoDelegate {
		public void OnVideoInfoCallback(int width, int height);
	}

	/**
	 * Every callback runs while the class-wide lock is held, so an implementation should return
	 * quickly: surface changes and the callbacks of every other LivePlayer instance wait on the
	 * same lock.
	 */
	public interface LivePlayerDelegate {
		public void onLogCallback(
				int level,
				String log);

		public void onEventCallback(
				int code,
				String event);
		public void onPlayerWorkingStateCallback(
				WorkingStateEvent state,
				String event);
		public void onPlayerVideoTexCallback(
				int width,
				int height,
				int decodeWidth, 
				byte[] data, 
				int dataLength);
		public void onPlayerAudioDataCallback(
				byte[] playerAudioDatas,
				int  size);
		public void onPlayerAudioInfoCallback(int samplingFrequency,int channels);
		public void onPlayerSeiDataCallback(
				byte[] playerSeiDatas,
				int  size);

		public void onPlayerClosed();
	}

	private LivePlayerDelegate mLivePlayerDelegate = null;
	private LiveVideoInfoDelegate mLiveVideoInfodelegate = null;

	private AudioManager audioManager = null;
	private boolean isAccquireAudio = false;
	/**
	 * Maps the integer codes of working-state events (group 102) to constants. The numbering has
	 * gaps at 2, 6 and 8.
	 */
	public enum WorkingStateEvent {
		WorkingStateEvent_UnKnow(-2),
		WorkingStateEvent_Prepare(-1), 
		WorkingStateEvent_Connected(0), 
		WorkingStateEvent_StartPlay(1),
		WorkingStateEvent_Buffering(3),
		WorkingStateEvent_Buffered(4), 
		WorkingStateEvent_Failed(5), 
		WorkingStateEvent_ReadPacket(7),
		WorkingStateEvent_StopPlay(9);
		
		private final int value;

		private WorkingStateEvent(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Linear search that overloads the enum's generated valueOf(String). For example,
		 * valueOf(7) gives ReadPacket, while an unlisted code such as 2 falls through to UnKnow
		 * instead of throwing.
		 */
		public static WorkingStateEvent valueOf(int value) {
			for (WorkingStateEvent code : WorkingStateEvent.values()) {
				if (code.getValue() == value) {
					return code;
				}
			}

			return WorkingStateEvent_UnKnow;
		}

	}

	/**
	 * Non-null when a surface is bound. setTextrueViewSurface, setUIVIew and onDestroy test it to
	 * decide whether the current view must be detached first.
	 */
	private Surface mSurface = null;
	private SurfaceView mSurfaceView = null;

	/**
	 * The protected jni* methods are the only path to LibMediaPlayer, and each passes the handle
	 * along. Most settings are stored through key-based set calls, and subclasses may override any
	 * of them.
	 */
	protected long jniInit(Object livePlayer, Object decoder, boolean useHardDecode) { return LibMediaPlayer.init(this, decoder, useHardDecode); }

	protected long jniUnInit(long playerHandle) { return LibMediaPlayer.unInit(playerHandle); }

	/**
	 * Only the surface and the handle reach setView; the width and height arguments are not
	 * forwarded.
	 */
	protected int jniSetUIVIew(
							Object surface,
							long playerHandle,
							int width, 
							int height) { return LibMediaPlayer.setView(surface, playerHandle); }

	protected int jniSetBufferTime(
			int bufferTime,
			long playerHandle) { return LibMediaPlayer.set(playerHandle, "bufferTime", bufferTime); }
	
	protected int jniSetMaxBufferTime(
			int maxBufferTime,
			long playerHandle) { return LibMediaPlayer.set(playerHandle, "maxBufferTime", maxBufferTime); }
	protected int jniUpdatePlayUrl(
			String url,
			long playerHandle) { return LibMediaPlayer.updatePlayUrl(url, playerHandle); }

	protected int jniStartPlay(
			String url,
			long playerHandle) { return LibMediaPlayer.startPlay(url, playerHandle); }
	
	protected int jniStopPlay(long playerHandle) { return LibMediaPlayer.stopPlay(playerHandle); }

	protected void jniSetEnableAudio(long playerHandle,
			boolean enable) { LibMediaPlayer.set(playerHandle, "audio", enable); }
	
	/**
	 * Volume is stored as two separate keys. jniGetAudioVolume reads back only the left value,
	 * defaulting to 0.
	 */
	protected void jniSetAudioVolume(long playerHandle,
			int leftVolume, 
			int rightVolume) { LibMediaPlayer.set(playerHandle, "leftVolume", leftVolume); LibMediaPlayer.set(playerHandle, "rightVolume", rightVolume); }
	protected int jniGetAudioVolume(long playerHandle) { return (Integer) LibMediaPlayer.get(playerHandle, "leftVolume", 0); }
	protected void jniSetEnableVideo(long playerHandle,
			boolean enable) { LibMediaPlayer.set(playerHandle, "video", enable); }

	protected int jniGetVideoWidth(long playerHandle) { return LibMediaPlayer.videoWidth(playerHandle); }

	protected int jniGetVideoHeight(long playerHandle) { return LibMediaPlayer.videoHeight(playerHandle); }

	protected byte[] jniCapturePicture(long playerHandle) { return null; /* the stand-in decodes no picture */ }
	protected int jniGetBufferLength(long playerHandle) { return LibMediaPlayer.bufferLength(playerHandle); }
	protected void jniSetLogLevle(long playerHandle, int logLevel) { LibMediaPlayer.set(playerHandle, "logLevel", logLevel); }

	protected void jniPause(long playerHandle) { LibMediaPlayer.set(playerHandle, "paused", true); }

	protected void jniResume(long playerHandle) { LibMediaPlayer.set(playerHandle, "paused", false); }
	protected void jniSetIsMediaDataPutOut(long playerHandle,
			boolean isMediaDataPutOut) { LibMediaPlayer.set(playerHandle, "mediaDataPutOut", isMediaDataPutOut); }

	protected int jniSetDecryptKey(long playerHandle,String key) { return LibMediaPlayer.set(playerHandle, "decryptKey", key); }
	/**
	 * Both boolean setters report true only when set returns 0.
	 */
	protected boolean jniSetVideoRenderMode(long playerHandle,boolean mode) { return LibMediaPlayer.set(playerHandle, "renderMode", mode) == 0; }
	protected boolean jniSetCustomRenderPictrue(long playerHandle, boolean customRender) { return LibMediaPlayer.set(playerHandle, "customRender", customRender) == 0; }
	/**
	 * Only the handle reaches renderOne; index, x and y are not forwarded.
	 */
	protected boolean jniDisplayOnePicture(long playerHandle,int index,int x,int y) { return LibMediaPlayer.renderOne(playerHandle) == 0; }
	protected byte[] jniGetCurrentSeiData(long playerHandle) { return null; /* the stand-in reads no stream, so no SEI */ }

	protected int jniDestroyUIVIew(long playerHandle) { return LibMediaPlayer.setView(null, playerHandle); }

	protected void jniSurfaceCreateRenderOnePicture(long playerHandle) { LibMediaPlayer.renderOne(playerHandle); }
	/**
	 * Holds the code of the last group-101 event, including 1204, and is returned by
	 * getCurrentEventId.
	 */
	private int currentEventId = 0;
	private float m_systemVersion = 0;
	/**
	 * Created by jniInit in the constructor and passed to every library call until onDestroy
	 * releases it.
	 */
	private long m_playerHandle = 0;
	/**
	 * Static, so it is shared by all instances: each constructor replaces it, and onDestroy on any
	 * instance sets it to null for all of them.
	 */
	private static MediaCodecDecoderLifeCycle mediaCodecDecoderLifeCycle = null;
	/**
	 * Only startPlay and stopPlay change this flag; playback events never update it.
	 */
	private boolean isStart = false;
	private boolean m_isSuportHwDecode = false;
	/**
	 * Chooses which surface-binding path every view method takes, so set it before attaching a
	 * view.
	 */
	private boolean m_customRenderPictrueFlags = false;
    /**
     * Order matters here: the hardware-decode decision must be settled before jniInit, because the
     * handle is created with it.
     */
    public LivePlayer(Context context, boolean bSuportHardDecode) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        isAccquireAudio = false;

        mediaCodecDecoderLifeCycle = new MediaCodecDecoderLifeCycle(){
        	@Override
        	public void setUseMediaCodec(boolean use){
        		super.setUseMediaCodec(use);
        		
        	} 
        }; 
        String systemVersionString = Build.VERSION.RELEASE;
        if(systemVersionString == null)
        	systemVersionString = "0";
        // Only the leading characters of the release string are parsed as the version number
        m_systemVersion = Float.valueOf(systemVersionString.substring(0, Math.min(3, systemVersionString.length())));

        // Hardware decoding requires both the caller's opt-in and a parsed version above 4.3. For
        // example, "4.4.2" becomes 4.4 and qualifies, "4.3" gives 4.3 and does not, and "10" gives
        // 10.0 and qualifies.
        if(bSuportHardDecode &&  m_systemVersion > 4.3)
        {
        	// Asks the decoder lifecycle whether it can decode at a fixed 1920 by 960 size; false
        	// forces software decoding.
        	m_isSuportHwDecode  = mediaCodecDecoderLifeCycle.isSuportHightRatioDecode(1920, 960);
        	m_isSuportHwDecode = m_isSuportHwDecode && (m_systemVersion > 4.3);
        	m_isSuportHwDecode = m_isSuportHwDecode && (bSuportHardDecode);
        }
        else
        {
        	m_isSuportHwDecode = false;
        }
      
        m_playerHandle = jniInit(context, mediaCodecDecoderLifeCycle, m_isSuportHwDecode);
        // Focus is requested for the music stream. audioFocusListener pauses and resumes on focus
        // changes, and onDestroy abandons the request.
        audioManager.requestAudioFocus(audioFocusListener,  AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.i("wzw", "jniInit-------------------" + Build.VERSION.RELEASE);
    }

    /**
     * Detaches any bound surface and unregisters from a previous SurfaceView, then binds the given
     * surface. The new surface is not stored in mSurface, so later detach checks depend on what
     * setUIVIew or setPanoramaUIVIew left there. In custom mode a null surface destroys the view;
     * in the default mode it is passed to setView as null.
     */
    public void setTextrueViewSurface(Surface suface, int width, int height) {
    	Log.i("LivePlayer", "API setTextrueViewSurface surface w :"+width+" ,h: "+height);
    	if(mSurface != null){
    		jniSetUIVIew(null, m_playerHandle, 0, 0);
			if(m_customRenderPictrueFlags){
				jniDestroyUIVIew(m_playerHandle);
			}
			if (mSurfaceView != null) {
				mSurfaceView.getHolder().removeCallback(this);
			}
			mSurfaceView = null;
			mSurface = null;
    	}
    	// Covers a SurfaceView still registered while no surface was recorded, so its callbacks
    	// cannot rebind a stale view later.
    	if(mSurfaceView != null){
			mSurfaceView.getHolder().removeCallback(this);
			mSurfaceView = null;
    	}
    	if(m_customRenderPictrueFlags){
        	if(suface == null){
        		 jniDestroyUIVIew(m_playerHandle);
        	}else{
        		 jniSetUIVIew(suface, m_playerHandle, width, height);
        	}
    		
    	}else{
    		jniSetUIVIew(suface, m_playerHandle, width, height);
    	}
		
	}
	/**
	 * Replaces the bound view under the lock: it detaches the old surface, then binds the new
	 * view's surface, registers for its surface callbacks, turns render mode off and clears the
	 * decoder lifecycle's codec surface. That last step undoes an earlier setPanoramaUIVIew. A
	 * null view only detaches.
	 */
	public void setUIVIew(SurfaceView uiView) {
		if(uiView != null)
			Log.i("LivePlayer", "API setUIVIew SurfaceView: "+uiView.toString());
		else
			Log.i("LivePlayer", "API setUIVIew SurfaceView: uiview is null");
		synchronized (LivePlayer.class) {
			if (mSurface != null) {
				if(m_customRenderPictrueFlags){
					jniDestroyUIVIew(m_playerHandle);
				}else{
					jniSetUIVIew(null, m_playerHandle, 0, 0);
				}
				if (this.mSurfaceView != null) {
					this.mSurfaceView.getHolder().removeCallback(this);
				}
				this.mSurfaceView = null;
				mSurface = null;
			}
			if (uiView == null) {
				if (this.mSurfaceView != null) {
					this.mSurfaceView.getHolder().removeCallback(this);
					mSurfaceView = null;
				}
			} else {
				this.mSurfaceView = uiView;
				mSurface = uiView.getHolder().getSurface();
				if(m_customRenderPictrueFlags){
					// Before layout the view reports zero sizes or an invalid surface, so binding
					// is skipped here and left to surfaceCreated, which repeats the same checks.
					if (mSurface.isValid() && this.mSurfaceView.getWidth() > 0
							&& this.mSurfaceView.getHeight() > 0) {
						jniSetUIVIew(mSurface, m_playerHandle,
								this.mSurfaceView.getWidth(), this.mSurfaceView.getHeight());
						Log.i("LivePlayer", "setUIVIew isvalid: "+mSurface.isValid()+" mSurface "+mSurface.toString());
					}
				}else{
					jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
				}

				uiView.getHolder().setKeepScreenOn(true);
				uiView.getHolder().addCallback(this);
				jniSetVideoRenderMode(m_playerHandle, false);
				if (mediaCodecDecoderLifeCycle != null)
					mediaCodecDecoderLifeCycle.setMediaCodecSurface(null);
			}
		}
	}
	/**
	 * With hardware decoding the surface goes to the decoder lifecycle, and render mode is
	 * switched on only if the lifecycle accepts it. Otherwise the surface is bound as the player
	 * view and recorded. The method does nothing once onDestroy has cleared the static lifecycle.
	 */
	public void setPanoramaUIVIew(Surface surface) {
		if (mediaCodecDecoderLifeCycle != null) {
			if (m_isSuportHwDecode){
				boolean result = false;
				result =mediaCodecDecoderLifeCycle.setMediaCodecSurface(surface);
				if(result)
					jniSetVideoRenderMode(m_playerHandle, result);
			}else {
				jniSetUIVIew(surface, m_playerHandle, 0, 0);
				mSurface = surface;
			}
		}
	}

	public void setBufferTime(int bufferTime) {
		jniSetBufferTime(bufferTime, m_playerHandle);
	}

	public void setMaxBufferTime(int maxBufferTime) {
		jniSetMaxBufferTime(maxBufferTime, m_playerHandle);
	}

	public void updatePlayUrl(String url) {
		jniUpdatePlayUrl(url, m_playerHandle);
	}

	/**
	 * In the default mode the surface is re-read from the registered SurfaceView and rebound, so a
	 * surface recreated since setUIVIew is used. isStart becomes true whatever jniStartPlay
	 * returns.
	 */
	public void startPlay(String url) {
		Log.i("LivePlayer", "API startPlay: " + url);
		isStart = true;
		if(!m_customRenderPictrueFlags)
		{
			if(mSurfaceView != null){
				 mSurface = mSurfaceView.getHolder().getSurface();			
				 jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
			}
		}
		jniStartPlay(url, m_playerHandle);
		Log.i("LivePlayer", "API startPlay out");
	}

	public void stopPlay() {
		Log.i("LivePlayer", "API stopPlay in");
		isStart = false;
		jniStopPlay(m_playerHandle);
		Log.i("LivePlayer", "API stopPlay out");
	}

	public void setEnableAudio(boolean enable) {
		jniSetEnableAudio(m_playerHandle, enable);
	}
	public void setAudioVolume(int leftVolume, int rightVolume){
		jniSetAudioVolume(m_playerHandle, leftVolume, rightVolume);		
	}
	public int getAudioVolume(){
		return jniGetAudioVolume(m_playerHandle);		
	}
	public void setEnableVideo(boolean enable) {
		jniSetEnableVideo(m_playerHandle, enable);
	}

	/**
	 * Returns false while the video size is still 0. Otherwise it fills an RGB_565 bitmap of the
	 * video size from the captured bytes and writes it as a JPEG at quality 85. RGB_565 needs two
	 * bytes per pixel, so a 640x360 frame needs at least 460800 bytes; a shorter buffer makes
	 * copyPixelsFromBuffer throw.
	 */
	public boolean capturePicture(String path) {
		if (jniGetVideoWidth(m_playerHandle)== 0 || jniGetVideoHeight(m_playerHandle) == 0) {
			return false;
		}
		File file = null;
		FileOutputStream out = null;
		try {
			file = new File(path);
			out = new FileOutputStream(file);
			Bitmap bmp = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle),
					jniGetVideoHeight(m_playerHandle), Bitmap.Config.RGB_565);

			byte[] data = jniCapturePicture(m_playerHandle);
			ByteBuffer bufferData = ByteBuffer.wrap(data);
			bmp.copyPixelsFromBuffer(bufferData);

			bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);

			out.flush();
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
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

	public void setLogLevel(int logLevel) {
		jniSetLogLevle(m_playerHandle, logLevel);
	}

	public void setDelegate(LivePlayerDelegate liveplayerdelegate) {
		synchronized (LivePlayer.class) {
			mLivePlayerDelegate = liveplayerdelegate;
		}
	}

	public void setIsMediaDataPutOut(boolean isMediaDataPutOut) {
		jniSetIsMediaDataPutOut(m_playerHandle, isMediaDataPutOut);

	}

	/**
	 * The delegate is stored only while the static decoder lifecycle exists, so after any
	 * onDestroy the call is silently ignored.
	 */
	public void setVideoInfoDelegate(LiveVideoInfoDelegate liveplayerdelegate) {
		if (mediaCodecDecoderLifeCycle != null)
		{
			mediaCodecDecoderLifeCycle.setVideoInfoDelegate(liveplayerdelegate);
			mLiveVideoInfodelegate = liveplayerdelegate;
		}
	}

	public int setDecryptKey(String key) {
		return jniSetDecryptKey(m_playerHandle,key);
	}
	/**
	 * The flag changes even if the library call fails, and later surface calls follow the flag
	 * rather than the returned result.
	 */
	public boolean setCustomRenderPictrue(boolean customRender) {
		m_customRenderPictrueFlags = customRender;
		return jniSetCustomRenderPictrue(m_playerHandle,customRender);
	}
	public boolean displayOnePicture(int index,int width,int height) {
		return jniDisplayOnePicture(m_playerHandle,index, width, height);
	}
	public byte[] getCurrentSeiData() {
		return jniGetCurrentSeiData(m_playerHandle);
	}
	/**
	 * Parses a "WIDTHxHEIGHT" message: "1280x720" splits into 1280 and 720. On a rejected message
	 * the array is left unchanged, so onEvent then reports 0 and 0. Non-numeric parts make
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void parseVideoInfo(String eventMessge, int[] outVideoInfos) {
		if (eventMessge == null || eventMessge.length() < 3 || outVideoInfos == null || outVideoInfos.length < 2) {
			Log.i("LivePlayer", "Parse video info failed");
			return;
		}

		String[] infoArray = eventMessge.split("x");
		if (infoArray.length < 2) {
			Log.i("LivePlayer", "Parse video info failed");
			return;
		}
		outVideoInfos[0] = Integer.valueOf(infoArray[0]);
		outVideoInfos[1] = Integer.valueOf(infoArray[1]);

		Log.i("LivePlayer", "Parse video info width: " + outVideoInfos[0]
				+ " height: " + outVideoInfos[1]);
	}

	// Event groups from native code: 100 = log, 101 = event, 102 = working state
	private void onEvent(int eventGroup, int eventCode, String eventMessge) {
		// Nothing is dispatched without a LivePlayerDelegate, even event 1204, which goes to the
		// separate video-info delegate.
		synchronized (LivePlayer.class) {
			if (mLivePlayerDelegate != null) {
				if (eventGroup == 100) {
					mLivePlayerDelegate.onLogCallback(eventCode, eventMessge);
				} else if (eventGroup == 101) {
					currentEventId = eventCode;
					// Event 1204 is consumed here, so onEventCallback never sees it. For example,
					// a message of "1920x1080" calls OnVideoInfoCallback(1920, 1080).
					if (eventCode == 1204) {
						if(mLiveVideoInfodelegate != null){
							int[] videoInfos = new int[2];
							parseVideoInfo(eventMessge, videoInfos);
							mLiveVideoInfodelegate.OnVideoInfoCallback(
									videoInfos[0], videoInfos[1]);
						}
					} else {
						mLivePlayerDelegate.onEventCallback(eventCode,
								eventMessge);
					}

				} else if (eventGroup == 102) {
					// Unlisted codes reach the delegate as WorkingStateEvent_UnKnow, with the
					// original message still attached.
					WorkingStateEvent workingStateEvent = WorkingStateEvent
							.valueOf(eventCode);

					mLivePlayerDelegate.onPlayerWorkingStateCallback(
							workingStateEvent, eventMessge);
				}

			}
		}
	}
 
	/**
	 * Audio, audio-info and SEI callbacks are dropped silently when no delegate is set; only video
	 * frames and the close notice log an error in that case.
	 */
	private void onPlayerAudioDataCallback(byte[] playerAudioDatas,int dataLength) {
		synchronized (LivePlayer.class) {

			if (mLivePlayerDelegate != null) {
				mLivePlayerDelegate.onPlayerAudioDataCallback(playerAudioDatas, dataLength);
			}

		}

	}
	private void onPlayerAudioInfoCallback(int samplingFrequency,int channels) {
		synchronized (LivePlayer.class) {
			if (mLivePlayerDelegate != null) {
				mLivePlayerDelegate.onPlayerAudioInfoCallback(samplingFrequency, channels);
			}
		}
		
	}
	private void onPlayerVideoTexCallback(int width, int height, int decodeWidth, byte[] rgbaDatas, int dataLength) {
        synchronized (LivePlayer.class) {

            if (mLivePlayerDelegate != null) {
                mLivePlayerDelegate.onPlayerVideoTexCallback(width, height, decodeWidth, rgbaDatas, dataLength);
            }else{
            	Log.e("LivePlayer", "onPlayerVideoTexCallback mLivePlayerDelegate is null");
            }

        }
    }
	private void onPlayerSeiDataCallback(byte[] Seidatas, int dataLength) {
        synchronized (LivePlayer.class) {

            if (mLivePlayerDelegate != null) {
                mLivePlayerDelegate.onPlayerSeiDataCallback(Seidatas, dataLength);
            }
        }
    }
	
	private void onPlayerClosed() {
		synchronized (LivePlayer.class) {
			if (mLivePlayerDelegate != null) {
				mLivePlayerDelegate.onPlayerClosed();
			}else{
				Log.e("LivePlayer", "onPlayerClosed mLivePlayerDelegate is null");
			}
		}
	}

	/**
	 * Detaches the surface, abandons audio focus and clears the shared decoder lifecycle under the
	 * lock, then releases the handle outside it. Playback is not stopped here, and no method
	 * should be called on this instance afterwards.
	 */
	public void onDestroy() {
		synchronized (LivePlayer.class) {
			if(mSurface != null){
				jniSetUIVIew(null, m_playerHandle, 0, 0);
				if(m_customRenderPictrueFlags){
					jniDestroyUIVIew(m_playerHandle);
				}
				if (mSurfaceView != null) {
					mSurfaceView.getHolder().removeCallback(this);
				}
				mSurfaceView = null;
				mSurface = null;
			}

			if (audioManager != null) {
				audioManager.abandonAudioFocus(audioFocusListener);
			}

			mediaCodecDecoderLifeCycle = null;
		}
		jniUnInit(m_playerHandle);
	}
	/**
	 * Both transient and permanent focus loss pause playback, and GAIN resumes it. Other values,
	 * such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, fall to default and leave playback running.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.e("StandardPlayer", "onAudioFocusChange:" + focusChange);
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
				jniPause(m_playerHandle);
				Log.e("StandardPlayer", "onAudioFocusChange jniPause" + focusChange);
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				jniResume(m_playerHandle);
				Log.e("StandardPlayer", "onAudioFocusChange jniResume" + focusChange);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("LivePlayer", "setview surfaceCreated in");
		synchronized (LivePlayer.class) {
			mSurface = holder.getSurface();
			if(m_customRenderPictrueFlags){
				if (mSurfaceView != null && mSurface.isValid()
						&& mSurfaceView.getWidth() > 0 && mSurfaceView.getHeight() > 0) {
					jniSetUIVIew(mSurface, m_playerHandle, mSurfaceView.getWidth(), mSurfaceView.getHeight());
					jniSurfaceCreateRenderOnePicture(m_playerHandle);
				}else{
					Log.e("LivePlayer", "surfaceCreated this.mSurface.isValid()" + mSurface.isValid());
				}
			}else{
				jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
			}	
		}
		Log.i("LivePlayer", "setview surfaceCreated out");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("LivePlayer", "setview surfaceChanged");
		if (!m_customRenderPictrueFlags){
			mSurface = holder.getSurface();
		    jniSetUIVIew(mSurface, m_playerHandle, 0, 0);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (LivePlayer.class) {
			Log.i("LivePlayer", "setview surfaceDestroyed in");
			if(m_customRenderPictrueFlags){
				jniDestroyUIVIew(m_playerHandle);
			}else{
				jniSetUIVIew(null, m_playerHandle, 0, 0);
			}
			Log.i("LivePlayer", "setview surfaceDestroyed out");
		}

	}

}
