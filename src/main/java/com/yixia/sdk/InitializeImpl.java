/*
 * Brings up the shared SDK services for an application context and app key: context holders,
 * network monitoring, configuration and settings managers, then the cache and ad loader, which
 * both receive the device id. It runs again on every call, since BaseAd triggers it for each ad
 * built with a context and key.
 */
package com.yixia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.AppContextHolder;
import com.yixia.common.util.ArrayUtil;
import com.yixia.common.util.Logger;
import com.yixia.common.util.NetworkMonitor;
import com.yixia.common.util.SettingsManager;
import com.yixia.sdk.api.AdConfigManager;
import com.yixia.sdk.api.UserIdProvider;
import com.yixia.sdk.cache.CacheManager;
import com.yixia.sdk.download.ConfigManager;
import com.yixia.sdk.loader.AdLoader;

class InitializeImpl extends Initializer {

    private final String defaultChannel = "0";
    private String defaultVersion = "0";
    private String deviceId;
    private String appKey;
    private Context appContext;

    InitializeImpl() {
    }

    @Override
    public Initializer init(Context context, String appKey) {
        try {
            appContext = context.getApplicationContext();
            this.appKey = appKey;
            AppContextHolder.init(context.getApplicationContext());
            NetworkMonitor.getInstance(appContext);
            AdConfigManager.getInstance(context.getApplicationContext());
            UserIdProvider.getInstance().init(appContext);
            SettingsManager.getInstance().init(appContext);
            ConfigManager.getInstance().init(appContext, true);
            // The device id is looked up only on the first call and reused afterwards.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = ArrayUtil.getDeviceId(appContext);
            }
            CacheManager.getInstance().init(appContext, deviceId);
            AdLoader.getInstance().init(appContext, appKey, deviceId);
        } catch (Throwable e) {
            // A failure at any step is logged and the remaining steps are skipped, so services can
            // be left partly initialized; a null context ends here too.
            Logger.logError("YXInitializeImpl.init", e);
        }
        return this;
    }

}
