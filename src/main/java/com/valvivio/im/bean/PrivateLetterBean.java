package com.valvivio.im.bean;

import java.util.List;

/**
 * Reply data of /im/upstream/offlinePrivateLetter: each entry is one LetterBean as JSON text.
 */
public class PrivateLetterBean {
    private List<String> offlineChatList;

    public List<String> getOfflineChatList() {
        return offlineChatList;
    }

    public void setOfflineChatList(List<String> offlineChatList) {
        this.offlineChatList = offlineChatList;
    }
}
