package tv.garvoza.play.bean;

public class SeatInfoBean {
    private String scid;
    private long memberId;
    private String nickName;
    private String avatar;
    private int currentPrice;
    private int totalIncome;
    private int isShow;

    public void setScid(String scid) {
        this.scid = scid;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getIsShow() {
        return isShow;
    }

}
