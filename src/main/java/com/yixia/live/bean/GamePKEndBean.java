/*
 * Carries the result of one PK round as parsed from JSON by Gson: the member and enemy beans,
 * round count, best score and rate, a result code, a grade, a flag and a unit. @SerializedName
 * maps the snake_case JSON keys onto camelCase fields. The class is a plain holder with direct
 * getters and setters.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * PK结束实体
 */
public class GamePKEndBean {
    /**
     * member and enemy carry no annotation, so Gson matches them by their own names, as nested
     * objects of two different bean types.
     */
    private GamePKEndMemberBean member;
    private GamePKEndEnemyBean enemy;
    /**
     * 游戏ID（GameID）
     */
    @SerializedName("game_id")
    private String gameId;

    /**
     * PK 次数
     */
    @SerializedName("pk_num")
    private String pkNum;

    /**
     * 最高得分
     */
    @SerializedName("best_score")
    private String bestScore;

    /**
     * 最高爆冷率
     */
    @SerializedName("best_rate")
    private String bestRate;

    /**
     * PK结果
     */
    @SerializedName("pk_result")
    private int pkResult;
    @SerializedName("show_grade")
    private int showGrade;
    @SerializedName("best_im")
    private int bestIm;
    private String unit;
    /**
     * 关注状态
     */
    @SerializedName("is_focus")
    private int isFocus;

    public GamePKEndMemberBean getMember() {
        return member;
    }

    public void setMember(GamePKEndMemberBean member) {
        this.member = member;
    }

    public GamePKEndEnemyBean getEnemy() {
        return enemy;
    }

    public void setEnemy(GamePKEndEnemyBean enemy) {
        this.enemy = enemy;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * pkNum, bestScore and bestRate are Strings, so callers must parse them before doing any
     * arithmetic.
     */
    public String getPkNum() {
        return pkNum;
    }

    public void setPkNum(String pkNum) {
        this.pkNum = pkNum;
    }

    public String getBestScore() {
        return bestScore;
    }

    public void setBestScore(String bestScore) {
        this.bestScore = bestScore;
    }

    public String getBestRate() {
        return bestRate;
    }

    public void setBestRate(String bestRate) {
        this.bestRate = bestRate;
    }

    /**
     * An int code, unlike the String score fields. If the JSON lacks pk_result, it stays at 0.
     */
    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getShowGrade() {
        return showGrade;
    }

    public void setShowGrade(int showGrade) {
        this.showGrade = showGrade;
    }

    public int getBestIm() {
        return bestIm;
    }

    public void setBestIm(int bestIm) {
        this.bestIm = bestIm;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
