package com.yixia.liveshow.model;

/** One system message; createtime in seconds. */
public class SystemMessageModel {
    private String title;
    private String nickname;
    private String avatvar;
    private long createtime;
    private LinkUrlModel linkUrlModel;

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatvar() {
        return avatvar;
    }

    public long getCreatetime() {
        return createtime;
    }

    public LinkUrlModel getLinkUrlModel() {
        return linkUrlModel;
    }

    /** Where the message leads: push type t with its data d. */
    public static class LinkUrlModel {
        private String t;
        private String d;

        public String getT() {
            return t;
        }

        public String getD() {
            return d;
        }

    }
}
