package com.valvivio.im.bean;

import java.io.Serializable;

/**
 * Result of an IM upstream call, handed to LongLinkDispatcher listeners in serialized form.
 */
public class MarsResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msg;
    private int result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{result=" + result + ", msg=" + msg + "}";
    }
}
