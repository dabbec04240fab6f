/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (closed SDK).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }
}
