package com.sensetime.sensear.constants;

/**
 * SDK error codes reported to MaterialListener.onFailure.
 */
public class ErrorCodes {
    public static final int INVALID_MATERIAL = -6;
    public static final int DOWNLOAD_FAILED = -7;
}
