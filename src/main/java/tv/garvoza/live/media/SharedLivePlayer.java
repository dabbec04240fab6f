/*
 * Keeps one process-wide LivePlayer and forwards calls to it. The first getSharedInstance(context,
 * flag) creates the player, and later calls return it unchanged whatever arguments they pass. The
 * no-argument getSharedInstance returns null before that first call and after onDestroy. With
 * autoClean, which is on by default, startPlay stops the current stream before starting the next.
 * bindThis holds any object a caller attaches.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

public class SharedLivePlayer {
	private static SharedLivePlayer sharedInstance = null;
	private LivePlayer livePlayer = null;
	private boolean autoClean = true;

	/**
	 * Context and decode flag take effect only on the first call; they are ignored while an
	 * instance exists.
	 */
	public synchronized static SharedLivePlayer getSharedInstance(
			Context context,  boolean bSuportHardDecode) {

		if (sharedInstance == null) {
			sharedInstance = new SharedLivePlayer();
			sharedInstance.autoClean = true;
			sharedInstance.livePlayer = new LivePlayer(context, bSuportHardDecode);
		}
		return sharedInstance;
	}
	public synchronized static SharedLivePlayer getSharedInstance() {

		return sharedInstance;
	}
	
	public void setAutoClean(boolean autoClean) {
		this.autoClean = autoClean;
	}
	public void setTextrueViewSurface(Surface suface, int width, int height) {
		livePlayer.setTextrueViewSurface(suface,width,height);
	}
	public void setUIVIew(SurfaceView uiView) {
			livePlayer.setUIVIew(uiView);
	}

	public void setBufferTime(int bufferTime) {
		livePlayer.setBufferTime(bufferTime);
	}
	public void setMaxBufferTime(int maxBufferTime) {
		livePlayer.setMaxBufferTime(maxBufferTime);
	}

	public void updatePlayUrl(String url) {
		livePlayer.startPlay(url);
	}

	/**
	 * Stopping first means a new URL never starts on top of a running stream unless autoClean was
	 * turned off.
	 */
	public void startPlay(String url) {
		if (autoClean) {
			stopPlay();
		}
		livePlayer.startPlay(url);

	}

	public void setLogLevel(int logLevel) {
		livePlayer.setLogLevel(logLevel);
	}

	public void stopPlay() {
		livePlayer.stopPlay();
	}

	public void setEnableAudio(boolean enable) {
		livePlayer.setEnableAudio(enable);
	}
	public void setAudioVolume(int leftVolume, int rightVolume){
		livePlayer.setAudioVolume(leftVolume, rightVolume);
	}
	public  int getAudioVolume(){
		return livePlayer.getAudioVolume();
	}

	public void setEnableVideo(boolean enable) {
		livePlayer.setEnableVideo(enable);
	}

	/**
	 * Stops the stream before releasing the player, since LivePlayer.onDestroy does not stop it.
	 * It then clears the static reference so the next getSharedInstance(context, flag) builds a
	 * fresh player. This object keeps its reference to the released player, so it should not be
	 * used again.
	 */
	public void onDestroy() {
		if (sharedInstance != null) {
			livePlayer.stopPlay();
			livePlayer.onDestroy();
			sharedInstance = null;
		}
	}

	public boolean capturePicture(String path) {
		return livePlayer.capturePicture(path);
	}

	public int getBufferLength() {
		return livePlayer.getBufferLength();
	}

	public boolean isStart() {
		return livePlayer.isStart();
	}

	public int getCurrentEventId() {
		return livePlayer.getCurrentEventId();
	}

	public void setDelegate(LivePlayer.LivePlayerDelegate liveplayerdelegate) {
		livePlayer.setDelegate(liveplayerdelegate);
	}

	public void setIsMediaDataPutOut(boolean isMediaDataPutOut) {
		livePlayer.setIsMediaDataPutOut(isMediaDataPutOut);
	}
	public void setVideoInfoDelegate(LivePlayer.LiveVideoInfoDelegate liveplayerdelegate) {
		livePlayer.setVideoInfoDelegate(liveplayerdelegate);
	}
	public void setPanoramaUIVIew(Surface surface){
		livePlayer.setPanoramaUIVIew(surface);
	}
	public int  setDecryptKey(String key){
		return livePlayer.setDecryptKey(key);
	}
	public boolean setCustomRenderPictrue(boolean customRender){
		return livePlayer.setCustomRenderPictrue(customRender);
	}
	public boolean displayOnePicture(int index,int width,int height){
		return livePlayer.displayOnePicture(index,width,height);
	}
	public byte[] getCurrentSeiData(){
		return livePlayer.getCurrentSeiData();
	}
	
	/**
	 * An arbitrary object callers attach to the shared instance; it is not read anywhere else
	 * here.
	 */
	private Object bindThis= null;
    public void setBindThis(Object subBindThis) {
    	bindThis  = subBindThis;
    }
    public Object getBindThis() {
    	return bindThis ;
    }
}
