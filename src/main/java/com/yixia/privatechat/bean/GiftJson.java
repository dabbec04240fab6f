package com.yixia.privatechat.bean;

import com.google.gson.Gson;

/**
 * Gift message payload stored as JSON in the message column: gift id, icon, count, name and note.
 */
public class GiftJson {
    int giftId;
    String giftIcon;
    int giftNumber;
    String giftName;
    String msg;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson() {
        return new Gson().toJson(GiftJson.this);
    }

    public static GiftJson toBean(String json) {
        GiftJson bean = null;
        try {
            bean = new Gson().fromJson(json, GiftJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean != null ? bean : new GiftJson();
    }
}
