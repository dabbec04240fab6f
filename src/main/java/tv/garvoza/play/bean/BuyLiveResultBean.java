package tv.garvoza.play.bean;

public class BuyLiveResultBean {
    private int status;
    private long goldcoin;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

}
