package com.valvivio.im.util;

/**
 * Send states and message types of a private letter, with the values the private chat store uses
 * (its MsgTypeUtil: MSG_SEND_FAIL 0, MSG_SEND_SUCCESS 1, MSG_SENDING 3, IMAGE 1).
 */
public class AckStatus {
    public static final int FAILED = 0;
    public static final int SUCCESS = 1;
    public static final int STATE_FAILED = FAILED;
    public static final int STATE_SENDING = 3;
    public static final int TYPE_IMAGE = 1;
}
