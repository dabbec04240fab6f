package com.valvivio.im.bean;

/**
 * Reply data of /im/upstream/sendPrivateLetter: the ackId of the letter the server took.
 */
public class PrivateChatResponseBean extends MarsResponseBean {
    private static final long serialVersionUID = 1L;

    private String ackId;

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }
}
