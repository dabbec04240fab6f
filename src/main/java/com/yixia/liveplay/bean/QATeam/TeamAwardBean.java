/*
 * Holds a team's award result on top of the promotion data it inherits from TeamAccessBean. It
 * adds the number of members who advanced, total and per-person gold coins, and total and
 * per-person cash. Plain getters and setters carry these values, and toString combines them with
 * the inherited question order, question type, team id and member list for logging.
 */
package com.yixia.liveplay.bean.QATeam;

public class TeamAwardBean extends TeamAccessBean {

    /**
     * 晋级人数
     */
    private int accessMembers;
    /**
     * 总奖励金币
     */
    private long allGoldCoins;
    /**
     * 个人奖励金币
     */
    private long goldCoins;
    /**
     * 总奖励现金
     */
    private double allMoney;
    /**
     * 个人奖励现金
     */
    private double money;



    /**
     * This getter and setter are named teamAccessNums, but they read and write the accessMembers
     * field, so code that looks the value up by either name must use the right one.
     */
    public int getTeamAccessNums() {
        return accessMembers;
    }

    public void setTeamAccessNums(int teamAccessNums) {
        this.accessMembers = teamAccessNums;
    }

    public long getAllGoldCoins() {
        return allGoldCoins;
    }

    public void setAllGoldCoins(long allGoldCoins) {
        this.allGoldCoins = allGoldCoins;
    }

    public long getGoldCoins() {
        return goldCoins;
    }

    public void setGoldCoins(long goldCoins) {
        this.goldCoins = goldCoins;
    }

    public double getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(double allMoney) {
        this.allMoney = allMoney;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public String toString() {
        // A missing member list prints as the text null. The inherited values are read through
        // their getters.
        return "TeamAwardBean{" +
                "allGoldCoins=" + allGoldCoins +
                ", goldCoins=" + goldCoins +
                ", allMoney=" + allMoney +
                ", money=" + money +
                ", accessMembers=" + accessMembers +
                "questionOrder=" + getQuestionOrder() +
                ", questionType=" + getQuestionType() +
                ", teamId=" + getTeamId() +
                ", qaTeamAccessItemMemberBeanList=" + (getQaTeamAccessItemMemberBeanList()!=null?getQaTeamAccessItemMemberBeanList():null) +
                '}';
    }
}
