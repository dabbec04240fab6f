package com.yixia.base.bean;

/**
 * The signer's answer for one request: code 1 means signed; p and s go into the form, trace,
 * session and signature into the headers.
 */
public class HttpEncryptionBean {

    private int code;
    private String p;
    private String s;
    private String trace;
    private String session;
    private String signature;

    public HttpEncryptionBean() {
    }

    public HttpEncryptionBean(int code, String p, String s, String trace, String session, String signature) {
        this.code = code;
        this.p = p;
        this.s = s;
        this.trace = trace;
        this.session = session;
        this.signature = signature;
    }

    public int getCode() {
        return code;
    }

    public String getP() {
        return p;
    }

    public String getS() {
        return s;
    }

    public String getTrace() {
        return trace;
    }

    public String getSession() {
        return session;
    }

    public String getSignature() {
        return signature;
    }
}
