package com.yixia.base.bean;

/**
 * The server's reply envelope {result, msg, data}; result 10000 (or 1) means success.
 */
public class ResponseBean<T> {

    private int result;
    private String msg;
    private String errMsg;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
