/*
 * Static facade that forwards identity, session and environment values to LibYixia. The static
 * initializer calls LibYixia.load once, when the class is first used, before any other call;
 * initSdk then initializes the Utils helper and LibYixia with the context. The public setters
 * normalize input first: an empty member id or sdk becomes "0", an empty channel or network type
 * becomes "unknown", empty coordinates become "0", while an empty appId, deviceId, appVersion or
 * network is dropped with no call.
 */
package com.yixia.base;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.Utils;

import standin.nativelib.LibYixia;

/**
 * HTTP 加密类
 * The native library "yixia" behind it is not available here: its functions are stood in for
 * by standin.nativelib.LibYixia (stubs/), which the loopback API stand-in agrees with.
 */
public class YiXiaSDK {
    static {
        LibYixia.load(); // stand-in (stubs/) for the native library "yixia", not available here
    }

    /**
     * Utils is initialized before LibYixia receives the context.
     */
    public static void initSdk(Context context){
        Utils.init(context);
        YiXiaSDK.init(context);
    }

    public static void setMemberAndToken(String memberId, String token){
        // Only the member id is defaulted; the token is forwarded as given, even when empty.
        updateMember(TextUtils.isEmpty(memberId) ? "0" : memberId);
        updateAccessToken(token);
    }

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

    public static void setSdkAndChannel(String sdk, String channel){
        updateSdkAndChannel(TextUtils.isEmpty(sdk) ? "0" : sdk, TextUtils.isEmpty(channel) ? "unknown" : channel);
    }
    public static void setAppVersion(String appVersion){
        if(!TextUtils.isEmpty(appVersion)){
             updateAppVersion(appVersion);
        }
    }

    /**
     * An empty network skips the call entirely and networkType is ignored; ("wifi", "") forwards
     * ("wifi", "unknown").
     */
    public static void setNetwork(String network, String networkType){
        if(!TextUtils.isEmpty(network)){
            YiXiaSDK.updateNetwork(network, TextUtils.isEmpty(networkType) ? "unknown" : networkType);
        }
    }

    public static void setLocation(String latitude, String longitude){
        YiXiaSDK.updateLocation(TextUtils.isEmpty(latitude) ? "0" : latitude, TextUtils.isEmpty(longitude) ? "0" : longitude);
    }

    /**
     * Returns the LibYixia answer unchanged.
     */
    public static boolean isNeedInit() { return LibYixia.isNeedInit(); }

    /**
     * SDK初始化方法
     * @param context 上下文对象
     */
    private static void init(Context context) { LibYixia.init(context); }

    /**
     * update session 唯一ID
     * @return true 更新成功， false 失败
     */
    public static boolean updateSession(String sessionId) { return LibYixia.updateSession(sessionId); }

    /**
     * update App key
     * @return true 更新成功， false 失败
     */
    public static boolean updateKey(String key) { return LibYixia.updateKey(key); }



    private static void updateSdkAndChannel(String sdkVer, String channel) { LibYixia.updateSdkAndChannel(sdkVer, channel); }

    private static void updateAppId(String appId) { LibYixia.updateAppId(appId); }

    private static void updateAppVersion(String versionCode) { LibYixia.updateAppVersion(versionCode); }

    private static void updateMember(String memberId) { LibYixia.updateMember(memberId); }

    private static void updateAccessToken(String token) { LibYixia.updateAccessToken(token); }

    private static void updateDeviceId(String deviceId) { LibYixia.updateDeviceId(deviceId); }


    private static void updateNetwork(String network, String networkType) { LibYixia.updateNetwork(network, networkType); }


    private static void updateLocation(String latitude, String longitude) { LibYixia.updateLocation(latitude, longitude); }

    private static void updateDeviceTokenAndType(String deviceToken, String deviceType) { LibYixia.updateDeviceTokenAndType(deviceToken, deviceType); }

    /**
     * Unlike the other setters, amd and simtype are forwarded without an emptiness check.
     */
    public static void setAmd(String amd) { LibYixia.setAmd(amd); }

    public static void setSimtype(String simtype) { LibYixia.setSimtype(simtype); }

}
