/*
 * Extends the shared response type, fixed to GiftBean, with two plain int values: a gift version
 * number and an expire value.
 */
package com.valvivio.gift.bean;

import tv.garvoza.base.bean.ResponseDataBean;

public class GiftResponseBean extends ResponseDataBean<GiftBean> {

    private int giftVersion;

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    private int expire;

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}
