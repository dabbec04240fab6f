/*
 * Receives events from WebSocketClient: message text, errors with a numeric code and description,
 * the open result and the close code and reason.
 */
package com.valvivio.im.socketserver;

public interface WebSocketCallback {
    /**
     * 信息
     */
    void onMessage(String content);

    /**
     * 异常
     */
    void onException(Throwable throwable, int code, String desc);

    /**
     * 连接打开后的响应
     */
    void onOpen(int code, String desc);

    /**
     * 关闭
     */
    void onClosed(int code, String reason);
}
