/*
 * Carries the result of a revive card request: whether a card was used, a user amount, a question
 * id, an answer, and a qualification code read from the JSON key "access". The boolean getters
 * turn integer codes into booleans by comparing them with 1.
 */
package com.yixia.liveplay.bean.QAData;

import com.google.gson.annotations.SerializedName;

public class ReviveCardRespData {
    @SerializedName("use")
    private String use = "false";           //是否使用成功
    @SerializedName("used")
    private int used = 0;                //是否使用过复活卡
    @SerializedName("userAmount")
    private int userAmount = 0;
    private int qid;
    private String answer;
    /**
     * Defaults to 1, so a response without "access" reads as qualified.
     */
    @SerializedName("access")
    private int qualified = 1;

    public boolean getQualified() {
        return qualified == 1;
    }

    public void setQualified(int qualified) {
        this.qualified = qualified;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    /**
     * True only when used is exactly 1; the default 0 gives false.
     */
    public boolean getUsed() {
        return used == 1;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(int userAmount) {
        this.userAmount = userAmount;
    }

    @Override
    public String toString() {
        return "ReviveCardRespData{" +
                "use='" + use + '\'' +
                ", used=" + used +
                ", userAmount=" + userAmount +
                ", qid=" + qid +
                ", answer='" + answer + '\'' +
                ", qualified=" + qualified +
                '}';
    }
}
