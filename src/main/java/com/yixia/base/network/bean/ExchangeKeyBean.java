package com.yixia.base.network.bean;

/**
 * The key-exchange reply: x the key, s the session, e the expiry in epoch seconds.
 */
public class ExchangeKeyBean {

    private String x;
    private String s;
    private long e;

    public String getX() {
        return x;
    }

    public String getS() {
        return s;
    }

    public long getE() {
        return e;
    }
}
