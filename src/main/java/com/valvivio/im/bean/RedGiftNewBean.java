package com.valvivio.im.bean;

import com.yzb.msg.bo.RedEnvelopMessage;

/**
 * A red packet sent in a room (long-link cmd 207), as the chat list and the red-packet dialog show it.
 */
public class RedGiftNewBean {
    private RedEnvelopMessage.RedEnvelopMessageRequest data;

    public RedEnvelopMessage.RedEnvelopMessageRequest getData() {
        return data;
    }

    public void setData(RedEnvelopMessage.RedEnvelopMessageRequest data) {
        this.data = data;
    }

}
