/*
 * Sets up shared SDK state before the inherited splash flow continues. It loads the saved server
 * scheme into AppUrls, then initialises YiXiaSDK and passes it the channel, the current network
 * and a fixed location, plus the member id and token when MemberStore reports a login.
 * Initialisation comes first, so every later setter acts on an initialised SDK.
 */
package com.valvivio.framework.basic;

import android.app.Application;
import android.content.Context;

import com.yixia.base.YiXiaSDK;
import com.yixia.base.util.ChannelHelper;
import com.valvivio.framework.AppUrls;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.device.DeviceInfo;

/**
 * 此类作为闪屏界面功能扩展的基类
 */
public abstract class SplashActivity extends com.yixia.base.activity.SplashActivity {

    @Override
    protected void initApplication(Application application) {
        // 读取保存的服务器地址，默认为https://
        AppUrls.scheme = getSharedPreferences("appInfo",
                Context.MODE_PRIVATE).getString("server_address",
                "https://");

        YiXiaSDK.initSdk(getApplicationContext());

        if (MemberStore.isLoggedIn()) {
            MineBean mineBean = MemberStore.getMember();
            YiXiaSDK.setMemberAndToken(String.valueOf(mineBean.getId()), mineBean.getAccessToken());
        }

        YiXiaSDK.setSdkAndChannel("0", new ChannelHelper().getChannel(getApplicationContext()));

        DeviceInfo info = new DeviceInfo(application);
        YiXiaSDK.setNetwork(String.valueOf(info.getNetworkType()), info.getNetworkName());

        YiXiaSDK.setLocation("0", "0");
    }
}
