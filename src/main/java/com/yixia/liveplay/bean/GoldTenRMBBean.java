/*
 * Holds a round's outcome as parsed by Gson: a title, a prize text, the winner count, cash and
 * gold coin amounts for this round and in total, survivor counts, a list of member entries and an
 * H5 link. Fields without @SerializedName, such as title, count, rmb and teamCount, are matched by
 * their own names under Gson's default naming. It carries no logic beyond accessors and toString.
 */
package com.yixia.liveplay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldTenRMBBean {
    private String title;//答对/未中奖的标题
    @SerializedName("price")
    private String money; //准备奖励 1万金币//准备奖励 1元现金红包   准备奖励 1个一键涨粉券[直接显示服务端给拼接的格式]

    private long count;//中奖的人数 0就是没有中奖，前端隐藏领取按钮，有就显示领取按钮
    /**
     * allRmb is a long read from all_rmb, whereas the per-round rmb is a double that can carry
     * fractions.
     */
    @SerializedName("all_rmb")
    private long allRmb;
    private double rmb;//本轮获得的现金
    /**
     * allGoldCoin and goldCoin come from the all_goldcoin and goldcoin keys, and both are longs.
     */
    @SerializedName("all_goldcoin")
    private long allGoldCoin;
    @SerializedName("goldcoin")
    private long goldCoin;//本轮获得的金币

    /**
     * Member entries read from the list key; the field stays null when the key is absent.
     */
    @SerializedName("list")
    private List<GoldTenPiaoPingMemberBean> goldTenPiaoPingMemberBeanList;

    @SerializedName("lieWin")
    private long lieWin; //成功坚持到最后的用户人数

    private long teamCount;// 当前用户所在的线路坚持到最后的人数

    /**
     * Link text read from h5_link, stored and returned as received.
     */
    @SerializedName("h5_link")
    private String h5Link;

    public List<GoldTenPiaoPingMemberBean> getGoldTenPiaoPingMemberBeanList() {
        return goldTenPiaoPingMemberBeanList;
    }

    public void setGoldTenPiaoPingMemberBeanList(List<GoldTenPiaoPingMemberBean> goldTenPiaoPingMemberBeanList) {
        this.goldTenPiaoPingMemberBeanList = goldTenPiaoPingMemberBeanList;
    }

    public long getLieWin() {
        return lieWin;
    }

    public void setLieWin(long lieWin) {
        this.lieWin = lieWin;
    }

    public long getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(long teamCount) {
        this.teamCount = teamCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(long goldCoin) {
        this.goldCoin = goldCoin;
    }

    public long getAllGoldCoin() {
        return allGoldCoin;
    }

    public void setAllGoldCoin(long allGoldCoin) {
        this.allGoldCoin = allGoldCoin;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getAllRmb() {
        return allRmb;
    }

    public void setAllRmb(long allRmb) {
        this.allRmb = allRmb;
    }

    public double getRmb() {
        return rmb;
    }

    public void setRmb(double rmb) {
        this.rmb = rmb;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    @Override
    public String toString() {
        // Prints the member list through the list's own toString, or null when the list is absent.
        return "GoldTenRMBBean{" +
                "title='" + title + '\'' +
                ", money='" + money + '\'' +
                ", count=" + count +
                ", allRmb=" + allRmb +
                ", rmb=" + rmb +
                ", allGoldCoin=" + allGoldCoin +
                ", goldCoin=" + goldCoin +
                ", lieWin=" + lieWin +
                ", teamCount=" + teamCount +
                ", h5Link=" + h5Link +
                ", goldTenPiaoPingMemberBeanList=" + goldTenPiaoPingMemberBeanList +
                '}';
    }
}
