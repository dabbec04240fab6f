package tv.garvoza.play.bean;

public class WalletInnerVoBean {
    private int result;
    private String msg;
    private long giftgetgoldcoin;
    private long giftincomesum;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getGiftgetgoldcoin() {
        return giftgetgoldcoin;
    }

    public void setGiftgetgoldcoin(long giftgetgoldcoin) {
        this.giftgetgoldcoin = giftgetgoldcoin;
    }

    public long getGiftincomesum() {
        return giftincomesum;
    }

    public void setGiftincomesum(long giftincomesum) {
        this.giftincomesum = giftincomesum;
    }

}
