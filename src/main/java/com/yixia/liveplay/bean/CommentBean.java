package com.yixia.liveplay.bean;

/**
 * The reply to send_comment: the comment as the server stored it.
 */
public class CommentBean {

    private String scid;
    private String comment;

    public String getScid() {
        return scid;
    }

    public String getComment() {
        return comment;
    }
}
