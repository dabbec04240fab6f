package tv.garvoza.play.bean;

/**
 * The game invite share (config zhw_invite_config): title and text, where the app puts the
 * member's nickname, and the page the invite opens.
 */
public class GameShareInfoBean {

    private String title_hjsk;
    private String desc_hjsk;
    private String url;

    public String getTitle_hjsk() {
        return title_hjsk;
    }

    public String getDesc_hjsk() {
        return desc_hjsk;
    }

    public String getUrl() {
        return url;
    }
}
