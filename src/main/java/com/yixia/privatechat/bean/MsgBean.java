/*
 * Plain holder for one chat message's fields, with a getter and setter for each. MemberRelationBiz
 * reads it to build the MsgJson summary stored on a friend's relation row.
 */
package com.yixia.privatechat.bean;

/**
 * 私聊消息展示
 */
public class MsgBean {
    int messageid;
    int sendmemberid;
    /**
     * Friend's member id; MemberRelationBiz turns it into the friendid key when refreshing that
     * friend's relation row.
     */
    int friendidmemberid;
    int loginmemberid;
    /**
     * Copied unchanged, like readstatus, into the MsgJson summary.
     */
    int sendstatus;
    int readstatus;
    /**
     * Compared against MsgTypeUtil.AUDIO, IMAGE and GIFT to choose the summary text; other values
     * show the raw message.
     */
    int messagetype;
    String message;
    int progress;
    /**
     * Copied by MemberRelationBiz into the relation row's updatetime column when the newest
     * message is summarised.
     */
    long createtime;

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public int getSendmemberid() {
        return sendmemberid;
    }

    public void setSendmemberid(int sendmemberid) {
        this.sendmemberid = sendmemberid;
    }

    public int getFriendidmemberid() {
        return friendidmemberid;
    }

    public void setFriendidmemberid(int friendidmemberid) {
        this.friendidmemberid = friendidmemberid;
    }

    public int getLoginmemberid() {
        return loginmemberid;
    }

    public void setLoginmemberid(int loginmemberid) {
        this.loginmemberid = loginmemberid;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
