// Stand-in for the closed Zego RTC SDK's ZegoAVKit (com.zego.zegoavkit2): no media engine runs
// here; it keeps the app id and the config it was given, so the app's connect-mic code can run.
package com.zego.zegoavkit2;

import android.content.Context;

public class ZegoAVKit {

    private long appId;
    private boolean initialized;
    private int logLevel;
    private ZegoAvConfig config;

    public void setLogLevel(Context context, int level, String logPath) {
        this.logLevel = level;
    }

    public boolean init(long appId, byte[] signKey, Context context) {
        this.appId = appId;
        this.initialized = signKey != null;
        return initialized;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        if (!initialized || config == null) {
            return false;
        }
        this.config = config;
        return true;
    }
}
