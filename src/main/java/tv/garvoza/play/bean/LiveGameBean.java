package tv.garvoza.play.bean;

import java.util.List;

public class LiveGameBean {
    private int isShow;
    private String newRewardInfo;
    private int agree;
    private int type;
    private long from;
    private String scid;
    private List<LiveGameChildBean> games;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getNewRewardInfo() {
        return newRewardInfo;
    }

    public void setNewRewardInfo(String newRewardInfo) {
        this.newRewardInfo = newRewardInfo;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public List<LiveGameChildBean> getGames() {
        return games;
    }

    public void setGames(List<LiveGameChildBean> games) {
        this.games = games;
    }

}
