/*
 * Plain Gson-mapped holders for a room event. The outer class carries three strings, scid,
 * liveInfo and sysMsg, each bound to the JSON key of the same name. The two inner classes describe
 * a styled system message and a set of live-room counters. No method does more than read or write
 * one field, so behaviour rests entirely on the annotation values: renaming a Java field is
 * harmless, but changing an annotation changes which JSON key is read and written.
 */
package com.valvivio.im.bean.event;

import com.google.gson.annotations.SerializedName;

public class GoInRoomTaskBean {
    @SerializedName("scid")
    private String scid;
    /**
     * Declared as String, so the JSON value must be text (Gson also turns numbers and booleans
     * into text); a nested JSON object here makes parsing fail rather than filling a LiveInfoBean.
     */
    @SerializedName("liveInfo")
    private String liveInfo;
    /**
     * Same rule as liveInfo: a string value, not a nested SystemMsgBean object.
     */
    @SerializedName("sysMsg")
    private String sysMsg;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(String liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }

    /**
     * Non-static inner class, so Java code needs an enclosing GoInRoomTaskBean to create one
     * (outer.new SystemMsgBean()). Keys absent from the JSON leave the Java defaults: type 0,
     * bgAlpha 0f, every string null.
     */
    public class SystemMsgBean {

        @SerializedName("type")//消息类型
        private int type;
        /**
         * When reading, Gson fills nickname from either "nickname" or "preffix". When writing, it
         * always emits "nickname".
         */
        @SerializedName(value = "nickname", alternate = "preffix")//昵称
        private String nickname;
        /**
         * A separate key from the "preffix" alternate above: a payload carrying both fills
         * nickname and preffixColor independently.
         */
        @SerializedName("preffix_color")//前缀颜色 hex
        private String preffixColor;
        @SerializedName("message_color")//消息颜色
        private String messageColor;
        /**
         * Reading accepts "content" or "message"; writing always emits "content".
         */
        @SerializedName(value = "content", alternate = "message")//消息
        private String content;
        @SerializedName("suffix")
        private String suffix;
        @SerializedName("suffix_color")
        private String suffixColor;
        @SerializedName("bg_color") //背景颜色 hex
        private String bgColor;
        @SerializedName("bg_alpha")
        private float bgAlpha;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffixColor() {
            return suffixColor;
        }

        public void setSuffixColor(String suffixColor) {
            this.suffixColor = suffixColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public float getBgAlpha() {
            return bgAlpha;
        }

        public void setBgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
        }
    }


    /**
     * Also a non-static inner class. Every counter is a primitive, so a key missing from the JSON
     * reads as 0 and cannot be told apart from a real zero.
     */
    public class LiveInfoBean {
        @SerializedName("hits")//点击量
        private int hits;

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        @SerializedName("comments")//评论
        private int comments;
        @SerializedName("status")
        private int status;//当前状态
        /**
         * The annotation binds the Java name max_online to the JSON key "maxOnline"; the accessors
         * keep the underscore form.
         */
        @SerializedName("maxOnline")//最高在线人数
        private int max_online;
        @SerializedName("goldcoins")//金币
        private int goldcoins;
        @SerializedName("online")//当前在线人数
        private int online;
        @SerializedName("starttime")//开播时间
        private long startTime;
        /**
         * The key is spelled "enttime"; a payload using any other spelling leaves endTime at 0.
         */
        @SerializedName("enttime")//直播结束时间
        private long endTime;
        /**
         * A separate key from "online"; neither value is derived from the other here.
         */
        @SerializedName("onlines")
        private int onlines;
        @SerializedName("praises")//赞数
        private int praises;

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getMax_online() {
            return max_online;
        }

        public void setMax_online(int max_online) {
            this.max_online = max_online;
        }

        public int getGoldcoins() {
            return goldcoins;
        }

        public void setGoldcoins(int goldcoins) {
            this.goldcoins = goldcoins;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getOnlines() {
            return onlines;
        }

        public void setOnlines(int onlines) {
            this.onlines = onlines;
        }

        public int getPraises() {
            return praises;
        }

        public void setPraises(int praises) {
            this.praises = praises;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


    }
}
