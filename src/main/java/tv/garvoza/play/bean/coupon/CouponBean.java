package tv.garvoza.play.bean.coupon;

public class CouponBean {
    private String id;
    private String title;
    private String amount;
    private String url;
    private String showType;
    private long showBegin;
    private int duration;
    private boolean show;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public long getShowBegin() {
        return showBegin;
    }

    public void setShowBegin(long showBegin) {
        this.showBegin = showBegin;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
