package tv.garvoza.play.bean;

public class AlCdnBean {
    private String[] ips;

    public String[] getIps() {
        return ips;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

}
