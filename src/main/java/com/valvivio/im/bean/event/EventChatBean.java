package com.valvivio.im.bean.event;

import com.valvivio.im.bean.MsgBean;

/**
 * EventBus event: a chat message of the room that other screens react to (an award line, say),
 * or, without a message, a change of the chat state.
 */
public class EventChatBean {
    private MsgBean bean;

    public EventChatBean() {
    }

    public EventChatBean(MsgBean bean) {
        this.bean = bean;
    }

    public MsgBean getBean() {
        return bean;
    }
}
