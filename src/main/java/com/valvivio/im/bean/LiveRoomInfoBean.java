package com.valvivio.im.bean;

/**
 * Status of a live room (long-link cmd 1102): counters, times and state.
 */
public class LiveRoomInfoBean {
    private String scid;
    private int hits;
    private int comments;
    private int max_online;
    private int online;
    private int onlines;
    private long starttime;
    private long enttime;
    private int praises;
    private int gifts;
    private int status;
    private long goldcoins;
    private long diamonds;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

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

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlines() {
        return onlines;
    }

    public void setOnlines(int onlines) {
        this.onlines = onlines;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEnttime() {
        return enttime;
    }

    public void setEnttime(long enttime) {
        this.enttime = enttime;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getGifts() {
        return gifts;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }
}
