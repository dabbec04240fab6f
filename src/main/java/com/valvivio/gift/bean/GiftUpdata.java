/*
 * Carries a type code with an optional gift number and gift id, exposed both as public fields and
 * through getters and setters.
 */
package com.valvivio.gift.bean;

public class GiftUpdata {

    public int type;
    public int giftnumber;
    public int giftid;

    /**
     * Leaves giftnumber and giftid at 0, so readers get 0 unless the setters or the three-argument
     * constructor are used.
     */
    public GiftUpdata(int type){
        this.type = type;
    }

    public GiftUpdata(int type, int giftnumber, int giftid) {
        this.type = type;
        this.giftnumber = giftnumber;
        this.giftid = giftid;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGiftnumber() {
        return giftnumber;
    }

    public void setGiftnumber(int giftnumber) {
        this.giftnumber = giftnumber;
    }
}
