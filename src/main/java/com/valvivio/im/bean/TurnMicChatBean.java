package com.valvivio.im.bean;

/**
 * A turn (rotating mic) room notice from the socket chat, passed on to the room as it came.
 */
public class TurnMicChatBean {

    private String scid;
    private long memberid;
    private int type;

    public String getScid() {
        return scid;
    }

    public long getMemberid() {
        return memberid;
    }

    public int getType() {
        return type;
    }
}
