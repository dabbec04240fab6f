package com.sensetime.sensear.util;

/**
 * 一次请求的结果：HTTP 状态码与回复里的 status/message
 */
public class ApiResult {

    private int httpCode;
    private String status;
    private String message;

    public int getHttpCode() {
        return httpCode;
    }

    public void setResponseCode(int code) {
        this.httpCode = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
