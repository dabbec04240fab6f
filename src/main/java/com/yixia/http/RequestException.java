/*
 * Checked exception carrying only a message; the HttpClient request methods declare it.
 */
package com.yixia.http;

/**
 * 请求异常类
 */
public class RequestException extends Exception {
    private static final long serialVersionUID = 8925202856212594881L;

    public RequestException(String message) {
        super(message);
    }
}
