package com.sensetime.sensear.constants;

import com.sensetime.sensear.constant.ApiKeys;

/**
 * Keys of the cached authorize config.
 */
public class ConfigKeys {
    /** The part of the config handed to the engine (SenseArJni.setRemoteConfig). */
    public static final String REMOTE_CONFIG_KEY = ApiKeys.LOG_CONFIG;
}
