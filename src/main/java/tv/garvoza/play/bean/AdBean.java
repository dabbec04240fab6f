package tv.garvoza.play.bean;

public class AdBean {
    private int ad_id;
    private String cover;
    private String h5_url;
    private String extra_h5;
    private int is_hd;
    private String link_data;
    private String res_data;
    private String ext_data;

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getExtra_h5() {
        return extra_h5;
    }

    public void setExtra_h5(String extra_h5) {
        this.extra_h5 = extra_h5;
    }

    public int getIs_hd() {
        return is_hd;
    }

    public void setIs_hd(int is_hd) {
        this.is_hd = is_hd;
    }

    public String getLink_data() {
        return link_data;
    }

    public void setLink_data(String link_data) {
        this.link_data = link_data;
    }

    public String getRes_data() {
        return res_data;
    }

    public void setRes_data(String res_data) {
        this.res_data = res_data;
    }

    public String getExt_data() {
        return ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }

}
