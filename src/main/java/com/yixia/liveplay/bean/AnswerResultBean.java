/*
 * Holds four integers from an answer-result JSON payload, and Gson's SerializedName maps its
 * snake_case keys onto the camel-case fields.
 */
package com.yixia.liveplay.bean;

import com.google.gson.annotations.SerializedName;

public class AnswerResultBean {
    /**
     * Gson matches the annotation strings, not the field names, so renaming a field keeps parsing
     * intact but changing a string breaks it.
     */
    @SerializedName("right_num")
    private int rightNumber;
    @SerializedName("card_status")
    private int cardStatus;
    @SerializedName("card_num")
    private int cardNum;
    @SerializedName("member_status")
    private int memberStatus;

    public int getRightNumber() {
        return rightNumber;
    }

    public void setRightNumber(int rightNumber) {
        this.rightNumber = rightNumber;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }
}
