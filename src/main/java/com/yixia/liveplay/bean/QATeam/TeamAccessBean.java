package com.yixia.liveplay.bean.QATeam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The team's state for one question: which question, and each teammate's answer and status.
 */
public class TeamAccessBean {

    private String teamId;
    private int questionOrder;
    private int questionType;
    @SerializedName("members")
    private List<TeamAccessItemMemberBean> qaTeamAccessItemMemberBeanList;

    public TeamAccessBean() {
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public List<TeamAccessItemMemberBean> getQaTeamAccessItemMemberBeanList() {
        return qaTeamAccessItemMemberBeanList;
    }

    public void setQaTeamAccessItemMemberBeanList(List<TeamAccessItemMemberBean> list) {
        this.qaTeamAccessItemMemberBeanList = list;
    }

    @Override
    public String toString() {
        return "TeamAccessBean{teamId=" + teamId + ", questionOrder=" + questionOrder
                + ", questionType=" + questionType + ", members=" + qaTeamAccessItemMemberBeanList + '}';
    }
}
