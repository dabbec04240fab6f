/*
 * Holds one process-wide StandardPlayer behind a lazily built singleton and forwards almost every
 * call to it unchanged. The first call to the two-argument getSharedInstance builds the wrapper
 * and its player. Later calls, and the no-argument overload, return that same object, which is
 * null before the first build and after onDestroy. Only startPlay and onDestroy add behaviour of
 * their own: startPlay stops the running stream first while autoClean is set, and onDestroy stops
 * and tears down the player and clears the singleton so the next two-argument call builds a fresh
 * one.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * 使用单例模式
 *
 */
public class SharedStandardPlayer {

    /**
     * Cleared by onDestroy; after that, the two-argument getter builds a new wrapper with a new
     * native player.
     */
    private static SharedStandardPlayer  sharedInstance = null;

    private StandardPlayer standardPlayer;

    /**
     * When true, startPlay stops the current stream before it starts the next one; only a newly
     * built instance resets it to true.
     */
    private boolean autoClean = true; //默认打开

    /**
     * The context and supportHwDecode are used only on the call that creates the instance; once
     * the instance exists they are ignored, so changing them requires onDestroy first.
     */
    public static synchronized SharedStandardPlayer getSharedInstance(Context context, boolean supportHwDecode) {
        if (sharedInstance == null) {
            sharedInstance = new SharedStandardPlayer();
            sharedInstance.autoClean = true;
            sharedInstance.standardPlayer = new StandardPlayer(context, supportHwDecode);

            Log.i("PlayerDev","SharedStandardPlayer---------getSharedInstance-"+Build.VERSION.RELEASE);
        }
        return sharedInstance;
    }

    /**
     * Never creates an instance; returns null if the two-argument overload has not run yet or
     * onDestroy has cleared the instance.
     */
    public static synchronized SharedStandardPlayer getSharedInstance() {
        return sharedInstance;
    }

    public void setAutoClean(boolean autoclean){
        autoClean = autoclean;
    }

    public void setUIVIew(SurfaceView surfaceView) {
        standardPlayer.setUIVIew(surfaceView);
    }

    public boolean setUiViewShowMode(boolean isZoomMode) {
        return standardPlayer.setUiViewShowMode(isZoomMode);
    }

    public void setBufferTime(int time) {
        standardPlayer.setBufferTime(time);
    }

    public void setMaxBufferTime(int time) {
        standardPlayer.setMaxBufferTime(time);
    }

    /**
     * Starts the new URL directly, without the stopPlay that startPlay may issue first, whatever
     * autoClean is set to.
     */
    public void updatePlayUrl(String playUrl) {
        standardPlayer.startPlay(playUrl);
    }
    public void setAppInfo(String appid, String channel, String devType, String devId, String strDn,
						   String strVersion, int deviceType, String path, int supplier) {
        standardPlayer.setAppInfo(appid, channel, devType, devId, strDn, strVersion, deviceType, path, supplier);
    }

    public void startPlay(String playUrl) {
    	// With autoClean off, no stop is issued before the new start reaches the player.
    	if (autoClean)
    		stopPlay();
        standardPlayer.startPlay(playUrl);
    }

    /**
     * 设置日志级别
     * @param level
     */
    public void setLogLevel(int level) {
        standardPlayer.setLogLevel(level);
    }

    public void stopPlay() {
        standardPlayer.stopPlay();
    };

    public void setEnableAudio(boolean enable) {
        standardPlayer.setEnableAudio(enable);
    }

    public void setEnableVideo(boolean enable) {
        standardPlayer.setEnableVideo(enable);
    }

    public void onDestroy() {
		// Stopping comes before destroying, so the stream is halted before the native handle is
		// released; a repeated call does nothing while no new instance has been built.
		if (sharedInstance != null) {
			standardPlayer.stopPlay();
			standardPlayer.onDestroy();
			sharedInstance = null;
		}
    }

    public boolean capturePicture(String pictureUrl) {
        return standardPlayer.capturePicture(pictureUrl);
    }

    public int getBufferLength() {
        return standardPlayer.getBufferLength();
    }

    public boolean isStart() {
        return standardPlayer.isStart();
    }

    public int getCurrentEventId() {
        return standardPlayer.getCurrentEventId();
    }
    
    public void setDelegate(StandardPlayer.StandardPlayerDelegate delegate) {
        standardPlayer.setDelegate(delegate);
    }

    public void setIsMediaDataPutOut(boolean isMediaDataPutOut) {
        standardPlayer.setIsMediaDataPutOut(isMediaDataPutOut);
    }

    public void setVideoInfoDelegate(StandardPlayer.LiveVideoInfoDelegate delegate) {
        standardPlayer.setVideoInfoDelegate(delegate);
    }

    /**
     * 全景视频设置Surface
     * @param surface 上层的显示surface
     */
    public void setPanoramaUIVIew(Surface surface) {
        standardPlayer.setPanoramaUIVIew(surface);
    }

    /************ VOD ************/
    public int pausePlay() {
        return standardPlayer.pausePlay();
    }

    public int resumePlay() {
        return standardPlayer.resumePlay();
    }

    public int seekToTime(int time) {
        return standardPlayer.seekToTime(time);
    }

    public int seek(float pos) {
        return standardPlayer.seek(pos);
    }

    public long getDuration() {
        return standardPlayer.getDuration();
    }

    public long getDurationForSecond() {
        return standardPlayer.getDurationForSecond();
    }

    public long getCurrentTimeStamp() {
        return standardPlayer.getCurrentTimeStamp();
    }

    public long getCurrentTimeStampForSecond() {
        return standardPlayer.getCurrentTimeStampForSecond();
    }

    public boolean isPause() {
        return standardPlayer.isPause();
    }

    /************ Decrypt Key ************/
    /** 设置解密密钥
     * @param key 密钥
     */
    public int setDecryptKey(String key) {
        return standardPlayer.setDecryptKey(key);
    }

    /** 设置AES解密密钥
     * @param key 密钥
     */
    public int setAESDecryptKey(String key) {
        return standardPlayer.setAESDecryptKey(key);
    }

    /**
     * 去掉水印
     * @param isRemoveLogo
     */
    public void  setLogoFlag(boolean isRemoveLogo) {
        standardPlayer.setLogoFlag(isRemoveLogo);
    }


}
