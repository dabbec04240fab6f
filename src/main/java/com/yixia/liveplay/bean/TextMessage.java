package com.yixia.liveplay.bean;

/**
 * A frame of the comment websocket: status "10000" is a comment (nickname, content, colours),
 * "10001" carries the online count.
 */
public class TextMessage {

    private String status;
    private long online;
    private String nickname;
    private String content;
    private String preffixColor;
    private String messageColor;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getOnline() {
        return online;
    }

    public void setOnline(long online) {
        this.online = online;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreffixColor() {
        return preffixColor;
    }

    public void setPreffixColor(String preffixColor) {
        this.preffixColor = preffixColor;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }
}
