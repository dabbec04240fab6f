/*
 * Static settings that BaseRequest reads for the base URL, app version and flavor.
 */
package com.yixia.base.network;

/**
 * api配置
 */
public class ApiConfig {

    public static String baseUrl;

    public static String appKey;

    public static String appVersion;

    public static String flavor;
}
