package com.yixia.base;

/**
 * Mutable defaults. buildType "debug" selects initDebugEnvironment unless it is reassigned before
 * BasicApplication.onCreate.
 */
public class AppConstants {
    public static boolean enabled = true;

    public static String buildType = "debug";

    public static int flavor = 0;

    public static String versionName = "1.0.0";

    public static String appVersion = "1.0.0";

    public static long startTime = 0;

    public static long buildVersion = 0;
}
