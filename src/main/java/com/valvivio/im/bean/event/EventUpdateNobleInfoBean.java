package com.valvivio.im.bean.event;

/**
 * EventBus event: the member's noble info changed; code 1 means the chat screens reload it.
 */
public class EventUpdateNobleInfoBean {
    public int code;

    public EventUpdateNobleInfoBean(int code) {
        this.code = code;
    }
}
