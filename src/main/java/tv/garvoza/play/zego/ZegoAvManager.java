/*
 * Holds one process-wide ZegoAVKit together with the video config it uses. getInstance creates the
 * manager on first use, which also creates the kit. init must run before applyConfig or
 * applyLinkmicConfig, because the config object is created there. The defaults are 200000 bitrate,
 * 20 fps and 360x640.
 */
package tv.garvoza.play.zego;

import android.content.Context;

import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAvConfig;

import tv.garvoza.base.bean.APPConfigBean;

public class ZegoAvManager {

    private static ZegoAvManager instance = null; 
    private ZegoAVKit kit = null;
    
    
    int videoBitrate = 200000;
    int videoFps = 20;
    int videoWidth = 360;
    int videoHeight = 640;
    
    
    private ZegoAvConfig config;
    
    private ZegoAvManager(){
        kit = new ZegoAVKit();
    }
    /**
     * The second null check inside the lock keeps two racing threads from each creating a manager.
     */
    public static ZegoAvManager getInstance(){
        if(instance == null)
        {
            synchronized (ZegoAvManager.class) {
                if(instance == null)
                {
                    instance = new ZegoAvManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Sets logging, initialises the kit, then builds the config from the default fields and hands
     * it to the kit.
     */
    public void init(Context c){
        kit.setLogLevel(c, 4, null);
        // app id and sign key issued by the service go here
        kit.init(0L, new byte[32], c);
        config = new ZegoAvConfig();
        config.setVideoBitrate(videoBitrate);
        config.setVideoFPS(videoFps);
        config.setVideoEncodeResolution(videoWidth, videoHeight);
        config.setVideoCaptureResolution(videoWidth, videoHeight);
        kit.setAVConfig(config);
    }
    
    /**
     * Uses the link-mic values when APPConfigBean and its link-mic entry are both present;
     * otherwise it falls back to the defaults.
     */
    public void applyLinkmicConfig(Context c){
        if(APPConfigBean.getInstance() != null && APPConfigBean.getInstance().getLinkmic() != null){
            applyConfig(c, APPConfigBean.getInstance().getLinkmic().getVideorate(),APPConfigBean.getInstance().getLinkmic().getVideofps(),APPConfigBean.getInstance().getLinkmic().getVideowidth(),APPConfigBean.getInstance().getLinkmic().getVideoheight());
        }else{
            applyConfig(c,videoBitrate,videoFps,videoWidth,videoHeight);
        }
        
    }
    
    /**
     * Updates the one shared config object and applies it again. The parameters shadow the fields,
     * so the defaults stay unchanged.
     */
    public void applyConfig(Context c,int videoBitrate,int videoFps,int videoWidth,int videoHeight){
        config.setVideoBitrate(videoBitrate);
        config.setVideoFPS(videoFps);
        config.setVideoEncodeResolution(videoWidth, videoHeight);
        config.setVideoCaptureResolution(videoWidth, videoHeight);
        kit.setAVConfig(config);
    }
    
    public ZegoAVKit getKit() {
        return kit;
    }
}
