package com.yixia.liveplay.bean.QATeam;

/**
 * One seat of a team (TeamBean.members). A bean built with the no-arg constructor has memberId 0
 * and stands for an empty seat.
 */
public class TeamItemMemberBean {

    private long memberId;
    private String nickName;
    private String photoUrl;
    /**
     * 是否队长
     */
    private boolean isLeader;
    /**
     * 是否新队员 1 是 0 否
     */
    private int isNew;

    public TeamItemMemberBean() {
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
