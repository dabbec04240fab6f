/*
 * Plain holder of one game entry; every field is a String read and written through a matching
 * getter and setter. Nothing is parsed or validated, so values keep the exact text they were set
 * with, and unset fields return null.
 */
package com.yixia.privatechat.bean;

public class ChatGameList4ChatBean {

    /**
     * Kept as text, so callers must convert it themselves before doing arithmetic with it.
     */
    private String waittime;
    private String game_appid;
    private String game_gid;
    /**
     * These two image strings are separate fields; neither setter derives one from the other.
     */
    private String game_img;
    private String game_img_s;
    private String game_land;
    private String game_name;
    private String game_type;
    private String game_url;
    /**
     * Also plain text, and independent of waittime; nothing here relates the two.
     */
    private String timestamp;
    private String type;
    private String uuid;


    public String getWaittime() {
        return waittime;
    }

    public void setWaittime(String waittime) {
        this.waittime = waittime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGame_appid() {
        return game_appid;
    }

    public void setGame_appid(String game_appid) {
        this.game_appid = game_appid;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getGame_img() {
        return game_img;
    }

    public void setGame_img(String game_img) {
        this.game_img = game_img;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_land() {
        return game_land;
    }

    public void setGame_land(String game_land) {
        this.game_land = game_land;
    }

    public String getGame_gid() {
        return game_gid;
    }

    public void setGame_gid(String game_gid) {
        this.game_gid = game_gid;
    }

    public String getGame_img_s() {
        return game_img_s;
    }

    public void setGame_img_s(String game_img_s) {
        this.game_img_s = game_img_s;
    }
}
