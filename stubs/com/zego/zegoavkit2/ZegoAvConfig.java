// Stand-in for the closed Zego RTC SDK's ZegoAvConfig (com.zego.zegoavkit2): holds the video
// settings the app passes to ZegoAVKit.setAVConfig.
package com.zego.zegoavkit2;

public class ZegoAvConfig {

    private int videoBitrate;
    private int videoFps;
    private int encodeWidth;
    private int encodeHeight;
    private int captureWidth;
    private int captureHeight;

    public boolean setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
        return bitrate > 0;
    }

    public boolean setVideoFPS(int fps) {
        this.videoFps = fps;
        return fps > 0;
    }

    public boolean setVideoEncodeResolution(int width, int height) {
        this.encodeWidth = width;
        this.encodeHeight = height;
        return width > 0 && height > 0;
    }

    public boolean setVideoCaptureResolution(int width, int height) {
        this.captureWidth = width;
        this.captureHeight = height;
        return width > 0 && height > 0;
    }
}
