package tv.garvoza.play.bean;

public class AdActivityBean {
    private int is_hd;
    private int expire;

    public int getIs_hd() {
        return is_hd;
    }

    public void setIs_hd(int is_hd) {
        this.is_hd = is_hd;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

}
