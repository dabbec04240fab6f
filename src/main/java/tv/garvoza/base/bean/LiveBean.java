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
    private String carouselMemberid;
    private int category_id;
    private int comment_count;
    private CourseBean courseInfo;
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
    /** 1 when the anchor is on the SenseAR whitelist (the viewer renders the stream's AR frames). */
    private int in_sensear;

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

    public String getCarouselMemberid() {
        return carouselMemberid;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public CourseBean getCourseInfo() {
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

    public boolean inSenseAr() {
        return in_sensear == 1;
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

    /** The viewer follows the anchor: focus 1, or 2 (mutual), as the follow event 519 sets it. */
    public boolean following() {
        return focus == 1 || focus == 2;
    }
    private int can_linkmic;
    private String msg_linkmic;

    public int getCan_linkmic() {
        return can_linkmic;
    }

    public String getMsg_linkmic() {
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllMicstatus(AllMicstatus allMicstatus) {
        this.allMicstatus = allMicstatus;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCan_preview(int can_preview) {
        this.can_preview = can_preview;
    }

    public void setCarouselCover(String carouselCover) {
        this.carouselCover = carouselCover;
    }

    public void setCarouselMemberid(String carouselMemberid) {
        this.carouselMemberid = carouselMemberid;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setCourseInfo(CourseBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public void setCourse_stage(int course_stage) {
        this.course_stage = course_stage;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount_fee(float discount_fee) {
        this.discount_fee = discount_fee;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnumber(long enumber) {
        this.enumber = enumber;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public void setIs_purchased(int is_purchased) {
        this.is_purchased = is_purchased;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveCourseId(long liveCourseId) {
        this.liveCourseId = liveCourseId;
    }

    public void setLivePayType(int livePayType) {
        this.livePayType = livePayType;
    }

    public void setLiveTagList(List<LiveTagBean> liveTagList) {
        this.liveTagList = liveTagList;
    }

    public void setLive_price(int live_price) {
        this.live_price = live_price;
    }

    public void setLive_total(int live_total) {
        this.live_total = live_total;
    }

    public void setLivetype(int livetype) {
        this.livetype = livetype;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline(long online) {
        this.online = online;
    }

    public void setPay_live_status(int pay_live_status) {
        this.pay_live_status = pay_live_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPay_status_pkg(int pay_status_pkg) {
        this.pay_status_pkg = pay_status_pkg;
    }

    public void setPkLevelInfoBean(PkLevelInfoBean pkLevelInfoBean) {
        this.pkLevelInfoBean = pkLevelInfoBean;
    }

    public void setPkRankInfo(PKRankInfoBean pkRankInfo) {
        this.pkRankInfo = pkRankInfo;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public void setPraise_count(long praise_count) {
        this.praise_count = praise_count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public void setReal_fee_pkg(float real_fee_pkg) {
        this.real_fee_pkg = real_fee_pkg;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public void setShow_watermark(int show_watermark) {
        this.show_watermark = show_watermark;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStr_pkg_buy_time(String str_pkg_buy_time) {
        this.str_pkg_buy_time = str_pkg_buy_time;
    }

    public void setStr_price(String str_price) {
        this.str_price = str_price;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public void setYzb_free_watch_seconds(int yzb_free_watch_seconds) {
        this.yzb_free_watch_seconds = yzb_free_watch_seconds;
    }

    public void setYzb_remain_seconds(int yzb_remain_seconds) {
        this.yzb_remain_seconds = yzb_remain_seconds;
    }

    public void setCan_linkmic(int can_linkmic) {
        this.can_linkmic = can_linkmic;
    }

    public void setMsg_linkmic(String msg_linkmic) {
        this.msg_linkmic = msg_linkmic;
    }
}
