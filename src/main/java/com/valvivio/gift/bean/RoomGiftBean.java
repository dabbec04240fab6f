/*
 * Wraps one GiftMessage.GiftMessageRequest and reads almost every value straight from it. Only a
 * GiftBean and a selfSent flag live outside the message. The message is never changed in place:
 * setReceivememberid swaps in a rebuilt copy. Every getter that reads the message assumes it is
 * not null, while the setter does nothing when it is.
 */
package com.valvivio.gift.bean;

import com.yzb.msg.bo.GiftMessage;

public class RoomGiftBean {
    private GiftBean giftBean;
    private GiftMessage.GiftMessageRequest msgRequest;
    private boolean selfSent;

    public RoomGiftBean(GiftMessage.GiftMessageRequest requestMessage) {
        msgRequest = requestMessage;
    }

    /**
     * Builds the message once, so later changes to the builder do not reach this object.
     */
    public RoomGiftBean(GiftMessage.GiftMessageRequest.Builder builder) {
        msgRequest = builder.build();
    }

    public GiftMessage.GiftMessageRequest getMsgRequest() {
        return msgRequest;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public int getGiftid() {
        return msgRequest.getGiftid();
    }

    /**
     * The message carries the member id as a string; Long.parseLong throws NumberFormatException
     * if it is null or not a number, for example "12a".
     */
    public long getMemberid() {
        return Long.parseLong(msgRequest.getMemberid());
    }

    public String getScid() {
        return msgRequest.getScid();
    }

    public String getNickname() {
        return msgRequest.getNickname();
    }

    public String getAvatar() {
        return msgRequest.getAvatar();
    }


    public int getLevel() {
        return msgRequest.getLevel();
    }

    public int getYtypevt() {
        return msgRequest.getYtypevt();
    }

    public long getGoldcoins() {
        return msgRequest.getGoldcoins();
    }

    public int getVersion() {
        return msgRequest.getVersion();
    }

    public long getReceivememberid() {
        return msgRequest.getReceivememberid();
    }

    /**
     * Rebuilds the message with the new receiver id and replaces the stored reference; a reference
     * returned by an earlier getMsgRequest call still points to the previous object.
     */
    public void setReceivememberid(long receivememberid) {
        if (msgRequest != null) {
            msgRequest = msgRequest.toBuilder().setReceivememberid(receivememberid).build();
        }
    }

    public int getMsgFrom() {
        return msgRequest.getMsgFrom();
    }

    public int getIsAnnoy() {
        return msgRequest.getIsAnnoy();
    }

    public Integer getSenderGender() {
        return msgRequest.getSenderGender();
    }

    public int getNobleLevel() {
        return msgRequest.getNobleLevel();
    }
    public int getAmount() {
        return msgRequest.getAmount();
    }

    public int getCombonum() {
        return msgRequest.getCombonum();
    }

    public int getAnimation() {
        return msgRequest.getAnimation();
    }

    public boolean isSelfSent() {
        return selfSent;
    }

    public void setSelfSent(boolean selfSent) {
        this.selfSent = selfSent;
    }
}
