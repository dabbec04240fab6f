package tv.garvoza.play.bean;

public class SaveVideoBean {
    private long hits;
    private long comments;
    private long goldcoins;
    private long max_online;
    private long incr_fans;
    private long buyer_total;

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getMax_online() {
        return max_online;
    }

    public void setMax_online(long max_online) {
        this.max_online = max_online;
    }

    public long getIncr_fans() {
        return incr_fans;
    }

    public void setIncr_fans(long incr_fans) {
        this.incr_fans = incr_fans;
    }

    public long getBuyer_total() {
        return buyer_total;
    }

    public void setBuyer_total(long buyer_total) {
        this.buyer_total = buyer_total;
    }

}
