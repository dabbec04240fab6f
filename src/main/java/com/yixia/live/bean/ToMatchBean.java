package com.yixia.live.bean;

/**
 * Reply of a match request: seconds to wait for the partner, and the server message.
 */
public class ToMatchBean {

    private int tick;
    private String msg;

    public int getTick() {
        return tick;
    }

    public String getMsg() {
        return msg;
    }
}
