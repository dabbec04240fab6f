package com.valvivio.im.bean;

/**
 * An interaction notice pushed into a room over the socket chat (ChatMessageHandler forwards it
 * only for the current room).
 */
public class InteractionInfo {

    private String scid;

    public String getScid() {
        return scid;
    }
}
