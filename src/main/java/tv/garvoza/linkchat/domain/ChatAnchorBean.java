package tv.garvoza.linkchat.domain;

/**
 * Reply data of /private_chat/api/get_live_private_chat: the anchor's card for a paid 1-to-1 chat (label, price per minute and discount, location).
 */
public class ChatAnchorBean {
    private String scid;
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex;
    private String address;
    private int is_show_ytype;
    private String ytype_icon;
    private String ytypename;
    private String ytype_color;
    private int discount_status;
    private int discount;
    private int discount_golds;
    private int per_minutegolds;


    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_show_ytype() {
        return is_show_ytype;
    }

    public void setIs_show_ytype(int is_show_ytype) {
        this.is_show_ytype = is_show_ytype;
    }

    public String getYtype_icon() {
        return ytype_icon;
    }

    public void setYtype_icon(String ytype_icon) {
        this.ytype_icon = ytype_icon;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public String getYtype_color() {
        return ytype_color;
    }

    public void setYtype_color(String ytype_color) {
        this.ytype_color = ytype_color;
    }

    public int getDiscount_status() {
        return discount_status;
    }

    public void setDiscount_status(int discount_status) {
        this.discount_status = discount_status;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDiscount_golds() {
        return discount_golds;
    }

    public void setDiscount_golds(int discount_golds) {
        this.discount_golds = discount_golds;
    }

    public int getPer_minutegolds() {
        return per_minutegolds;
    }

    public void setPer_minutegolds(int per_minutegolds) {
        this.per_minutegolds = per_minutegolds;
    }
}
