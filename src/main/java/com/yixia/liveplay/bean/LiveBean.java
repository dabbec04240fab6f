/*
 * Describes a live room as received from the server: room and stream ids, the play URL, open or
 * closed status, viewer count, revive card count, answer switches and websocket URLs. It also
 * keeps a locally set time offset next to the parsed values, and nothing in the class computes any
 * of them. It is Serializable, and all its fields are primitives or Strings.
 */
package com.yixia.liveplay.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveBean implements Serializable {
    private String teamId;
    // 视频流最大延迟时间, 系统时间超过这个时间还没开播切换到离线视频
    private long validStreamDelay;
    private boolean answerIsOrder;

    /**
     * Server clock value read from server_time; the class stores it without converting units.
     */
    @SerializedName("server_time")
    private long serverTime;
    private String status;//open开播，close停播
    private long online;//直播在线人数
    /**
     * The play URL is read from the rtmpurl key, and reviveCard from relive_card.
     */
    @SerializedName("rtmpurl")
    private String playurl;
    private String scid;
    private String scrid;
    @SerializedName("relive_card")
    private int reviveCard;//复活卡数量
    //本地运算的时间差值
    private long diffTime;
    private boolean answerStatus;//答题开关
    /**
     * The websocket URL fields keep their underscored names, which also serve as their JSON keys
     * under Gson's default naming.
     */
    private String websocket_answer_url;
    private String websocket_comment_url;
    /**
     * Under default naming this maps from the camel-case key androidLog, unlike ConfigBean's
     * android_log field.
     */
    private int androidLog;


    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getValidStreamDelay() {
        return validStreamDelay;
    }

    public void setValidStreamDelay(long validStreamDelay) {
        this.validStreamDelay = validStreamDelay;
    }

    public boolean isAnswerIsOrder() {
        return answerIsOrder;
    }

    public void setAnswerIsOrder(boolean answerIsOrder) {
        this.answerIsOrder = answerIsOrder;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getOnline() {
        return online;
    }

    public void setOnline(long online) {
        this.online = online;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public int getReviveCard() {
        return reviveCard;
    }

    public void setReviveCard(int reviveCard) {
        this.reviveCard = reviveCard;
    }

    /**
     * Returns whatever offset was last set; the bean never derives it from serverTime itself.
     */
    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public boolean isAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(boolean answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getScrid() {
        return scrid;
    }

    public void setScrid(String scrid) {
        this.scrid = scrid;
    }

    public String getWebsocket_answer_url() {
        return websocket_answer_url;
    }

    public void setWebsocket_answer_url(String websocket_answer_url) {
        this.websocket_answer_url = websocket_answer_url;
    }

    public String getWebsocket_comment_url() {
        return websocket_comment_url;
    }

    public void setWebsocket_comment_url(String websocket_comment_url) {
        this.websocket_comment_url = websocket_comment_url;
    }

    public void setAndroidLog(int androidLog) {
        this.androidLog = androidLog;
    }

    public int getAndroidLog() {
        return androidLog;
    }
}
