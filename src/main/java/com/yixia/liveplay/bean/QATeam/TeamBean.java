/*
 * Carries one player's team-match state as sent by the server: server time, question serial
 * number, team id, matching start time, join status, completion and join-permission flags, the
 * player's member id, the member list and a screen id. Gson's @SerializedName maps the JSON keys
 * currentTime, members and screenId onto fields with different names, and the other fields map by
 * their own names. The two 0/1 integer flags are stored as received but exposed as booleans that
 * are true only for exactly 1.
 */
package com.yixia.liveplay.bean.QATeam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamBean{

    /**
     * 服务器当前时间
     */
    @SerializedName("currentTime")
    private long curTime;
    /**
     * 题目序号
     */
    private String serialNum;
    private String teamId;

    /**
     * 开始匹配时间
     */
    private long noticeStartTime;

    /**
     * 参赛状态
     */
    private int joinTeamStatus;
    /**
     * 当前是否完成作答  1 完成 0 未完成
     */
    private int iscompeleted;
    /**
     * 当前个人memberId
     */
    private long memberId;
    /**
     * 当前个人是否允许加入PK      1  允许  0  不允许
     */
    private int allowedJoin;
    /**
     * 队员列表
     */
    @SerializedName("members")
    private List<TeamItemMemberBean> qaTeamItemMemberBeanList;
    /**
     * Filled from the JSON key screenId. Unlike the other fields, it is not printed by toString.
     */
    @SerializedName("screenId")
    private String scrid;

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getNoticeStartTime() {
        return noticeStartTime;
    }

    public void setNoticeStartTime(long noticeStartTime) {
        this.noticeStartTime = noticeStartTime;
    }

    public int getJoinTeamStatus() {
        return joinTeamStatus;
    }

    public void setJoinTeamStatus(int joinTeamStatus) {
        this.joinTeamStatus = joinTeamStatus;
    }

    /**
     * The getter returns a boolean but the setter takes an int. Any value other than 1, including
     * the default 0 when the key is missing, reads as false.
     */
    public boolean getIscompeleted() {
        return iscompeleted==1;
    }

    public void setIscompeleted(int iscompeleted) {
        this.iscompeleted = iscompeleted;
    }


    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Same 0/1 rule as the completion flag: only 1 permits joining, and 0 or any other number
     * reads as false.
     */
    public boolean getAllowedJoin() {
        return allowedJoin==1;
    }

    public void setAllowedJoin(int allowedJoin) {
        this.allowedJoin = allowedJoin;
    }

    public List<TeamItemMemberBean> getQaTeamItemMemberBeanList() {
        return qaTeamItemMemberBeanList;
    }

    public void setQaTeamItemMemberBeanList(List<TeamItemMemberBean> qaTeamItemMemberBeanList) {
        this.qaTeamItemMemberBeanList = qaTeamItemMemberBeanList;
    }

    public String getScrid() {
        return scrid;
    }

    public void setScrid(String scrid) {
        this.scrid = scrid;
    }

    @Override
    public String toString() {
        return "TeamBean{" +
                "serialNum='" + serialNum + '\'' +
                ", teamId='" + teamId + '\'' +
                ", curTime=" + curTime +
                ", noticeStartTime=" + noticeStartTime +
                ", joinTeamStatus=" + joinTeamStatus +
                ", iscompeleted=" + iscompeleted +
                ", memberId=" + memberId +
                ", allowedJoin=" + allowedJoin +
                ", qaTeamItemMemberBeanList=" + (qaTeamItemMemberBeanList!=null?qaTeamItemMemberBeanList:null) +
                '}';
    }
}
