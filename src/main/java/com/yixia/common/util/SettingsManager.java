package com.yixia.common.util;

import android.content.Context;

import com.yixia.common.storage.PreferenceStore;

/**
 * Opens the ad SDK's settings store when the SDK initialises.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        PreferenceStore.getInstance().init(context);
    }
}
