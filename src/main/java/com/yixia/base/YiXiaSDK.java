package com.yixia.base;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.Utils;

/**
 * HTTP 加密类
 */
public class YiXiaSDK {
    static {
        System.loadLibrary("yixia");
    }

    /**
     * Initializes the utility library first, then the native SDK, both with the same context.
     */
    public static void initSdk(Context context){
        Utils.init(context);
        YiXiaSDK.init(context);
    }

    /**
     * An empty member id is sent as "0". The token is passed unchanged even when empty or null.
     */
    public static void setMemberAndToken(String memberId, String token){
        updateMember(TextUtils.isEmpty(memberId) ? "0" : memberId);
        updateAccessToken(token);
    }

    /**
     * Empty values are skipped, so they never reach native code. setDeviceId and setAppVersion
     * follow the same rule.
     */
    public static void setAppId(String appId){
        if(!TextUtils.isEmpty(appId)){
            updateAppId(appId);
        }
    }

    public static void setDeviceId(String deviceId){
        if(!TextUtils.isEmpty(deviceId)){
            updateDeviceId(deviceId);
        }
    }

    /**
     * An empty sdk becomes "0" and an empty channel becomes "unknown".
     */
    public static void setSdkAndChannel(String sdk, String channel){
        updateSdkAndChannel(TextUtils.isEmpty(sdk) ? "0" : sdk, TextUtils.isEmpty(channel) ? "unknown" : channel);
    }
    public static void setAppVersion(String appVersion){
        if(!TextUtils.isEmpty(appVersion)){
             updateAppVersion(appVersion);
        }
    }

    /**
     * Nothing is sent when network is empty. An empty networkType becomes "unknown".
     */
    public static void setNetwork(String network, String networkType){
        if(!TextUtils.isEmpty(network)){
            YiXiaSDK.updateNetwork(network, TextUtils.isEmpty(networkType) ? "unknown" : networkType);
        }
    }

    /**
     * Each empty coordinate is sent as "0".
     */
    public static void setLocation(String latitude, String longitude){
        YiXiaSDK.updateLocation(TextUtils.isEmpty(latitude) ? "0" : latitude, TextUtils.isEmpty(longitude) ? "0" : longitude);
    }

    public static native boolean isNeedInit();

    /**
     * SDK初始化方法
     * @param context 上下文对象
     */
    private static native void init(Context context);

    /**
     * update session 唯一ID
     * @return true 更新成功， false 失败
     */
    public static native boolean updateSession(String sessionId);

    /**
     * update App key
     * @return true 更新成功， false 失败
     */
    public static native boolean updateKey(String key);



    private static native void updateSdkAndChannel(String sdkVer, String channel);

    private static native void updateAppId(String appId);

    private static native void updateAppVersion(String versionCode);

    private static native void updateMember(String memberId);

    private static native void updateAccessToken(String token);

    private static native void updateDeviceId(String deviceId);


    private static native void updateNetwork(String network, String networkType);


    private static native void updateLocation(String latitude, String longitude);

    private static native void updateDeviceTokenAndType(String deviceToken, String deviceType);

    public static native void setAmd(String amd);

    public static native void setSimtype(String simtype);

}
