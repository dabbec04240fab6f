package com.valvivio.im.bean;

import com.valvivio.gift.bean.BaseGiftBean;

/**
 * A red-packet gift in a room: the base gift fields plus the packet's coins and count.
 */
public class RedGiftBean extends BaseGiftBean {
    private int count;
    private long packetGoldCoin;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPacketGoldCoin() {
        return packetGoldCoin;
    }

    public void setPacketGoldCoin(long packetGoldCoin) {
        this.packetGoldCoin = packetGoldCoin;
    }
}
