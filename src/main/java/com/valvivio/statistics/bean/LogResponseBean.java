package com.valvivio.statistics.bean;

import java.io.Serializable;

/**
 * The statistics server's reply: result 1 is success; the init call also returns the upload token.
 */
public class LogResponseBean implements Serializable {
    private int result;
    private String msg;
    private String token;

    public boolean responseSuccess() {
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
