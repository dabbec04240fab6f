/*
 * Holds a compact team status: the team id, plus whether the player has finished answering and
 * whether they may join the PK. Both flags are kept as 0/1 ints and are read back as booleans that
 * are true only for 1.
 */
package com.yixia.liveplay.bean.QATeam;

public class TeamStatusBean{

    private String teamId;
    /**
     * 是否完成作答  1 完成
     */
    private int isCompleted;
    /**
     * 当前是否允许加入PK
     */
    private int allowedJoin;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * An absent, zero or any non-1 value reads as false, so an unset bean reports the player as
     * not finished.
     */
    public boolean getIsCompleted() {
        return isCompleted==1;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean getAllowedJoin() {
        return allowedJoin==1;
    }

    public void setAllowedJoin(int allowedJoin) {
        this.allowedJoin = allowedJoin;
    }

    @Override
    public String toString() {
        return "TeamStatusBean{" +
                "teamId='" + teamId + '\'' +
                ", isCompleted=" + isCompleted +
                ", allowedJoin=" + allowedJoin +
                '}';
    }
}
