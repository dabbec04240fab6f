package com.valvivio.im.bean;

/**
 * 聊天服务器时间（ping 回复）
 */
public class IMServiceInfo {

    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
