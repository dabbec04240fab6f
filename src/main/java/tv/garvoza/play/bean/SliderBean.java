package tv.garvoza.play.bean;

import com.yixia.game.library.beans.ShareBean;

public class SliderBean {
    private String slideid;
    private String title;
    private int type;
    private String cover;
    private String smallcover;
    private String data;
    private ShareBean share;

    public String getSlideid() {
        return slideid;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getSmallcover() {
        return smallcover;
    }

    public String getData() {
        return data;
    }

    public ShareBean getShare() {
        return share;
    }

}
