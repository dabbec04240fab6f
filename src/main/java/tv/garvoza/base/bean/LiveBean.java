package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A live room (or course) as the legacy API returns it. Passed between screens as a Parcelable
 * that carries its JSON form.
 */
public class LiveBean implements Parcelable {

    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static class PkLevelInfoBean implements Serializable {
        private String pkIcon;

        public String getPkIcon() {
            return pkIcon;
        }

        public void setPkIcon(String pkIcon) {
            this.pkIcon = pkIcon;
        }
    }
    private String address;
    private AllMicstatus allMicstatus;
    private AnchorLevelInfoBean anchorLevelInfo;
    private String avatar;
    private int can_preview;
    private String carouselCover;
    private long carouselMemberid;
    private int category_id;
    private int comment_count;
    private LiveBean courseInfo;
    private long course_id;
    private int course_stage;
    private String cover;
    private CoverBean covers;
    private long createtime;
    private String desc;
    private float discount_fee;
    private long duration;
    private long enumber;
    private ShopProductBean explainProduct;
    private int fansExpiry;
    private GroupBean group;
    private int height;
    private int is_paid;
    private int is_purchased;
    private int isblack;
    private int iscontrol;
    private int isfocus;
    private int level;
    private long liveCourseId;
    private int livePayType;
    private List<LiveTagBean> liveTagList;
    private int live_price;
    private int live_total;
    private int livetype;
    private long memberid;
    private String micHouseScid;
    private String nickname;
    private long online;
    private int pay_live_status;
    private int pay_status;
    private int pay_status_pkg;
    private PkLevelInfoBean pkLevelInfoBean;
    private PKRankInfoBean pkRankInfo;
    private int play_type;
    private String playurl;
    private long praise_count;
    private int price;
    private ShopProductBean product;
    private String product_link;
    private String realId;
    private float real_fee_pkg;
    private String scid;
    private String secretkey;
    private int show_watermark;
    private String showtype;
    private String source;
    private int status;
    private String str_pkg_buy_time;
    private String str_price;
    private String sub_title;
    private String title;
    private String topic;
    private int type;
    private int views;
    private String watermark;
    private int width;
    private int with_product;
    private String ytypename;
    private int ytypevt;
    private int yzb_free_watch_seconds;
    private int yzb_remain_seconds;
    private int focus;

    public String getAddress() {
        return address;
    }

    public AllMicstatus getAllMicstatus() {
        return allMicstatus;
    }

    public AnchorLevelInfoBean getAnchorLevelInfo() {
        return anchorLevelInfo;
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCan_preview() {
        return can_preview;
    }

    public String getCarouselCover() {
        return carouselCover;
    }

    public long getCarouselMemberid() {
        return carouselMemberid;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public LiveBean getCourseInfo() {
        return courseInfo;
    }

    public long getCourse_id() {
        return course_id;
    }

    public int getCourse_stage() {
        return course_stage;
    }

    public String getCover() {
        return cover;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getDesc() {
        return desc;
    }

    public float getDiscount_fee() {
        return discount_fee;
    }

    public long getDuration() {
        return duration;
    }

    public long getEnumber() {
        return enumber;
    }

    public ShopProductBean getExplainProduct() {
        return explainProduct;
    }

    public int getFansExpiry() {
        return fansExpiry;
    }

    public void setFansExpiry(int fansExpiry) {
        this.fansExpiry = fansExpiry;
    }

    public GroupBean getGroup() {
        return group;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getLevel() {
        return level;
    }

    public long getLiveCourseId() {
        return liveCourseId;
    }

    public int getLivePayType() {
        return livePayType;
    }

    public List<LiveTagBean> getLiveTagList() {
        return liveTagList;
    }

    public int getLive_price() {
        return live_price;
    }

    public int getLive_total() {
        return live_total;
    }

    public int getLivetype() {
        return livetype;
    }

    public long getMemberid() {
        return memberid;
    }

    public String getMicHouseScid() {
        return micHouseScid;
    }

    public String getNickname() {
        return nickname;
    }

    public long getOnline() {
        return online;
    }

    public int getPay_live_status() {
        return pay_live_status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getPay_status_pkg() {
        return pay_status_pkg;
    }

    public PkLevelInfoBean getPkLevelInfoBean() {
        return pkLevelInfoBean;
    }

    public PKRankInfoBean getPkRankInfo() {
        return pkRankInfo;
    }

    public int getPlay_type() {
        return play_type;
    }

    public String getPlayurl() {
        return playurl;
    }

    public long getPraise_count() {
        return praise_count;
    }

    public int getPrice() {
        return price;
    }

    public ShopProductBean getProduct() {
        return product;
    }

    public String getProduct_link() {
        return product_link;
    }

    public String getRealId() {
        return realId;
    }

    public float getReal_fee_pkg() {
        return real_fee_pkg;
    }

    public String getScid() {
        return scid;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public int getShow_watermark() {
        return show_watermark;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getStr_pkg_buy_time() {
        return str_pkg_buy_time;
    }

    public String getStr_price() {
        return str_price;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getWatermark() {
        return watermark;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWith_product() {
        return with_product;
    }

    public String getYtypename() {
        return ytypename;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public int getYzb_free_watch_seconds() {
        return yzb_free_watch_seconds;
    }

    public int getYzb_remain_seconds() {
        return yzb_remain_seconds;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }
    private int can_linkmic;
    private int lessonNum;
    private int msg_linkmic;

    public int getCan_linkmic() {
        return can_linkmic;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getMsg_linkmic() {
        return msg_linkmic;
    }

    public void setExplainProduct(ShopProductBean explainProduct) {
        this.explainProduct = explainProduct;
    }

    public void setMicHouseScid(String micHouseScid) {
        this.micHouseScid = micHouseScid;
    }

    public void setProduct(ShopProductBean product) {
        this.product = product;
    }

    public void setProduct_link(String product_link) {
        this.product_link = product_link;
    }

    public void setWith_product(int with_product) {
        this.with_product = with_product;
    }
}
