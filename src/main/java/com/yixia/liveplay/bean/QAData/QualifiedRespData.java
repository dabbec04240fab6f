/*
 * Carries the server's ruling on whether a user is still in play at a given question: the question
 * order, the user's answer, the revive card count, a team id and a qualification code. Defaults
 * apply when keys are missing, so a response without "qualified" counts as qualified.
 */
package com.yixia.liveplay.bean.QAData;

import com.google.gson.annotations.SerializedName;

public class QualifiedRespData {
    @SerializedName("scrid")
    private String scrid = "";
    @SerializedName("question_order")
    private int    question_order=0;
    /**
     * "none" is both the default and the value for no answer, so a missing key reads the same as
     * an unanswered question.
     */
    @SerializedName("your_answer")
    private String your_answer = "none";         //用户的答案，无答案为none
    @SerializedName("revive_card_cnt")
    private int    revive_card_cnt =0;            //复活卡数量
    private String teamId;
    @SerializedName("qualified")
    private int    qualified = 1;


    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getScrid() {
        return scrid;
    }

    public void setScrid(String scrid) {
        this.scrid = scrid;
    }

    public int getQuestion_order() {
        return question_order;
    }

    public void setQuestion_order(int question_order) {
        this.question_order = question_order;
    }

    public String getYour_answer() {
        return your_answer;
    }

    public void setYour_answer(String your_answer) {
        this.your_answer = your_answer;
    }

    public int getRevive_card_cnt() {
        return revive_card_cnt;
    }

    public void setRevive_card_cnt(int revive_card_cnt) {
        this.revive_card_cnt = revive_card_cnt;
    }

    /**
     * True only when the stored code is exactly 1; codes 0, 2 or -1 all give false.
     */
    public boolean isQualified() {
        return qualified == 1;
    }

    public void setQualified(int qualified) {
        this.qualified = qualified;
    }

    @Override
    public String toString() {
        return "QualifiedRespData{" +
                "scrid='" + scrid + '\'' +
                ", question_order='" + question_order + '\'' +
                ", your_answer='" + your_answer + '\'' +
                ", revive_card_cnt=" + revive_card_cnt +
                ", teamId=" + teamId +
                ", qualified=" + qualified +
                '}';
    }
}
