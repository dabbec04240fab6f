package com.yixia.liveshow.model;

/** Real-name state: status 0 none, 1 passed, 2 checking, 3 refused (comment says why); truename once passed. */
public class CheckUserAuthBean {
    private int status;
    private String comment;
    private String truename;

    public int getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public String getTruename() {
        return truename;
    }

}
