package com.yixia.live.utils;

/**
 * Values a deep link leaves for later screens: value is the link's "goback" parameter.
 */
public class GlobalConfig {
    public static String value;
}
