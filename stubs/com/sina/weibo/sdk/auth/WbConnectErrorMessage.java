/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WbConnectErrorMessage (closed SDK).
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private String errorMessage;
    private String errorCode;

    public WbConnectErrorMessage() {
    }

    public WbConnectErrorMessage(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
