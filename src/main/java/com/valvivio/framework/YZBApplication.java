/*
 * Runs process start-up. It loads and starts the Mars library with a main-looper handler, runs the
 * base application setup, sets up key exchange and the utility library in the main process, and
 * then configures the SDK. The SDK gets the app id, version, logged-in member, channel, network, a
 * stored KingRecord value, device id and a fixed location. The Mars step and the SDK step each
 * catch Throwable, so a failure in either is printed and start-up continues. super.onCreate and
 * the main-process step are not guarded.
 */
package com.valvivio.framework;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.utils.Utils;
import com.tencent.mars.Mars;
import com.yixia.base.AppConstants;
import com.yixia.base.BasicApplication;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.DeviceIdHelper;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.device.DeviceInfo;
import com.valvivio.framework.member.MemberStore;

public class YZBApplication extends BasicApplication {

    @Override
    public void onCreate() {
        // Mars is set up before super.onCreate runs, and its handler posts work to the main
        // thread.
        try {
            Mars.loadDefaultMarsLibrary();
            Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onCreate();
        // Only the main process sets up key exchange and the utility library's context.
        if (isMainProcess()) {
            KeyExchangeManager.getInstance();
            Utils.init(this);
        }
        //初始化sdk
        try {
            // Inside this block, a throw skips every setter after it. For example, a failing
            // channel lookup leaves the network, device id and location unset.
            YiXiaSDK.initSdk(getApplicationContext());
            YiXiaSDK.setAppId("21");
            YiXiaSDK.setAppVersion(AppConstants.appVersion);
            // Member and token are passed only for a stored member whose id is above zero.
            // Otherwise setMemberAndToken is not called at start-up.
            if (MemberStore.isLoggedIn()) {
                MineBean memberBean = MemberStore.getMember();
                YiXiaSDK.setMemberAndToken(String.valueOf(memberBean.getId()), memberBean.getAccessToken());
            }
            YiXiaSDK.setSdkAndChannel("0", new ChannelHelper().getChannel(getApplicationContext()));
            DeviceInfo deviceInfo = new DeviceInfo(this);
            YiXiaSDK.setNetwork(String.valueOf(deviceInfo.getNetworkType()), deviceInfo.getNetworkName());
            // The stored long is sent as a decimal string, and as "0" when it was never saved.
            YiXiaSDK.setSimtype(String.valueOf(PreferenceHelper.getInstance().getLong("KingRecord", 0L)));
            YiXiaSDK.setAmd(DeviceIdHelper.getDeviceId(this));
            YiXiaSDK.setLocation("0", "0");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
