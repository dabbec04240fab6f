package com.sensetime.sensear.constants;

/**
 * Texts of the SDK result codes (ApiClient result codes and ErrorCodes).
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "ok";
            case -4:
                return "token invalid";
            case -5:
                return "request failed";
            case ErrorCodes.INVALID_MATERIAL:
                return "invalid material";
            case ErrorCodes.DOWNLOAD_FAILED:
                return "download failed";
            default:
                return "unknown error " + code;
        }
    }
}
