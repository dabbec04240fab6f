/*
 * Wraps a TextMessage with a display type. The one-argument constructor picks TEXT, and afterwards
 * only the type can change, since the message has no setter.
 */
package com.yixia.liveplay.bean;

public class DisplayMsgBean {

    public enum MsgType {
        TEXT,
        RED_ENVELOPE,
        USER_ENTER
    }

    private TextMessage commentMsg;
    private MsgType msgType;

    public DisplayMsgBean(TextMessage commentMsg) {
        this.commentMsg = commentMsg;
        this.msgType = MsgType.TEXT;
    }

    public DisplayMsgBean(TextMessage commentMsg, MsgType msgType) {
        this.commentMsg = commentMsg;
        this.msgType = msgType;
    }

    public TextMessage getCommentMsg() {
        return commentMsg;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }
}
