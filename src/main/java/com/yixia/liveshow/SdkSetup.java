package com.yixia.liveshow;

import android.app.Application;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.valvivio.framework.device.DeviceInfo;
import com.yixia.base.AppConstants;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.PreferenceHelper;

import cn.jpush.android.api.JPushInterface;
import tv.garvoza.base.network.ApiRequest;

/**
 * The SDK setup the splash runs once the start-up permissions are granted (when YiXiaSDK still
 * needs it): the SDK's device settings, then push and the share/sign-in SDKs.
 */
public class SdkSetup {

    /** The account type the phone login sends (loginAccountType / "type"). */
    public static int loginAccountType = 31;

    /** True once initSdks has set up the share SDKs (their results are then handed on). */
    public static boolean shareSdksReady = false;

    /** Debug build of the profile page: hides its edit and logout entries. */
    public static boolean debugEnabled = false;

    /**
     * Gives the native SDK the device's settings: app id, version, device id (the one the debug
     * screen generated, else the device's), channel, network and location.
     */
    public static void initDeviceInfo(Application application) {
        YiXiaSDK.initSdk(application.getApplicationContext());
        YiXiaSDK.setAppId("21");
        YiXiaSDK.setAppVersion(AppConstants.appVersion);
        String deviceId = PreferenceHelper.getInstance().getString("DeviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceBean.getInstance().getDeviceId();
        }
        YiXiaSDK.setDeviceId(deviceId);
        YiXiaSDK.setSdkAndChannel("0", new ChannelHelper().getChannel(application));
        DeviceInfo info = new DeviceInfo(application);
        YiXiaSDK.setNetwork(String.valueOf(info.getNetworkType()), info.getNetworkName());
        YiXiaSDK.setLocation("0", "0");
    }

    /**
     * Push (its registration id becomes the device token the login uploads) and the Weibo
     * share/sign-in SDK.
     */
    public static void initSdks(Application application) {
        JPushInterface.setDebugMode(AppConstants.enabled);
        JPushInterface.init(application);
        ApiRequest.tokentype = "jpush";
        String registrationId = JPushInterface.getRegistrationID(application);
        if (!TextUtils.isEmpty(registrationId)) {
            ApiRequest.deviceToken = registrationId;
        }
        WbSdk.install(application, new AuthInfo(application, "YOUR_WEIBO_APP_KEY", "http://",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareSdksReady = true;
    }
}
