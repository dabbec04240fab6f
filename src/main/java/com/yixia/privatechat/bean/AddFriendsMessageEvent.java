package com.yixia.privatechat.bean;

/**
 * EventBus 事件：对方申请加好友（meetType 相识方式，fromId 申请人）
 */
public class AddFriendsMessageEvent {
    int meetType;
    long fromId;

    public AddFriendsMessageEvent(int meetType, long fromId) {
        this.meetType = meetType;
        this.fromId = fromId;
    }

    public int getMeetType() {
        return meetType;
    }

    public long getFromId() {
        return fromId;
    }
}
