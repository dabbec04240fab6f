/*
 * Holds one game history record as a plain bean that Gson fills from JSON and that callers read
 * through its getters. Most fields take their JSON key from @SerializedName, which maps snake_case
 * keys onto the camelCase fields; the setters only assign and do no checks.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

public class LiveGameHistoryBean {

    @SerializedName("member_id")
    private long memberId;
    /**
     * betNum is an int while rewardNum is a long, so a bet value beyond the int range cannot be
     * read into this field.
     */
    @SerializedName("bet_num")
    private int betNum;
    private int multiples;
    @SerializedName("reward_num")
    private long rewardNum;
    /**
     * Also keyed by its field name.
     */
    private long time;
    @SerializedName("anchor_id")
    private long anchorId;
    @SerializedName("anchor_nick")
    private String anchorNick;
    @SerializedName("anchor_icon")
    private String anchorIcon;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getBetNum() {
        return betNum;
    }

    public void setBetNum(int betNum) {
        this.betNum = betNum;
    }

    public int getMultiples() {
        return multiples;
    }

    public void setMultiples(int multiples) {
        this.multiples = multiples;
    }

    public long getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(long rewardNum) {
        this.rewardNum = rewardNum;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorNick() {
        return anchorNick;
    }

    public void setAnchorNick(String anchorNick) {
        this.anchorNick = anchorNick;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }
}
