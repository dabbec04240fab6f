/*
 * Holds the app's server-sent configuration as a Gson-mapped bean with one process-wide cached
 * instance. getInstance lazily parses the JSON kept under the "app_config" preference, and save
 * replaces the cache and writes the same JSON back, so a later process starts from the last saved
 * config. Fields without @SerializedName use their own names as JSON keys, while annotated ones
 * map snake_case keys to camelCase names. Fields inherited from the framework base bean go through
 * the same Gson round trip.
 */
package tv.garvoza.base.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.yixia.base.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APPConfigBean extends com.valvivio.framework.bean.APPConfigBean {

    /**
     * Public cache; assigning it directly changes what getInstance returns without touching the
     * stored preference, whereas save does both.
     */
    public static APPConfigBean bean = null;

    public static APPConfigBean getInstance() {
        // First call only: with nothing stored, the default "{}" yields a bean whose numbers are 0
        // and whose strings, lists and nested objects are null.
        if (bean == null) {
            bean = new Gson().fromJson(PreferenceHelper.getInstance().getString("app_config", "{}"), APPConfigBean
                    .class);
        }
        return bean;
    }

    public static void save(APPConfigBean bean) {
        // The cache is set first, so getInstance in this process returns the new bean at once; the
        // JSON written lets a later process load it.
        APPConfigBean.bean = bean;
        PreferenceHelper.getInstance().putString("app_config", new Gson().toJson(bean));
    }

    /**
     * Unannotated fields take the field name itself as the key, e.g. "live_play_url" fills
     * live_play_url; a missing key leaves 0 or null.
     */
    private int isonline;
    private String live_picture_url;
    private String live_play_url;
    private String share_code_url;
    private String download_url;


    /**
     * Plain int flags and counts; this class gives their values no meaning, apart from the
     * open_abtest check in isAbTestEnable.
     */
    private int watermark;
    private int show_xkx;
    private int level_limit;
    /**
     * Nested objects such as linkmic and share_video stay null when their key is absent, so
     * callers check before reading them.
     */
    private Linkmic linkmic;
    private int user_sign;
    private int sign_online;
    private int follow_guide;
    private String game_download_url;

    /**
     * The annotation, not the field name, fixes the JSON key, so renaming codingType keeps
     * "coding_type" parsing intact.
     */
    @SerializedName("coding_type")
    private int codingType;

    public int getCodingType() {
        return codingType;
    }

    /**
     * Setters change only the in-memory bean; nothing is stored until save is called with it.
     */
    public void setCodingType(int codingType) {
        this.codingType = codingType;
    }

    public int getShowParentMode() {
        return showParentMode;
    }

    public void setShowParentMode(int showParentMode) {
        this.showParentMode = showParentMode;
    }

    /**
     * The key "family_model_switch" fills showParentMode, declared below its accessors; field
     * order does not matter to Gson.
     */
    @SerializedName("family_model_switch")
    private int showParentMode;

    /**
     * List of strings from "ali_ngb_ips"; null when the key is absent.
     */
    @SerializedName("ali_ngb_ips")
    private List<String> aliNgbIps;

    /**
     * Returns the stored list itself, not a copy, so edits by a caller show up in the cached bean
     * and are persisted by a later save of it.
     */
    public List<String> getAliNgbIps() {
        return aliNgbIps;
    }

    public void setAliNgbIps(List<String> aliNgbIps) {
        this.aliNgbIps = aliNgbIps;
    }

    @SerializedName("record_play_url")
    private String recordPlayUrl;

    public String getRecordPlayUrl() {
        return recordPlayUrl;
    }

    public void setRecordPlayUrl(String recordPlayUrl) {
        this.recordPlayUrl = recordPlayUrl;
    }

    private int is_force_share_wb;

    public int getIs_force_share_wb() {
        return is_force_share_wb;
    }

    public void setIs_force_share_wb(int is_force_share_wb) {
        this.is_force_share_wb = is_force_share_wb;
    }

    private int live_on_heart;

    public int getLive_on_heart() {
        return live_on_heart;
    }

    public void setLive_on_heart(int live_on_heart) {
        this.live_on_heart = live_on_heart;
    }

    private ShareVideo share_video;

    public ShareVideo getShare_video() {
        return share_video;
    }

    public void setShare_video(ShareVideo share_video) {
        this.share_video = share_video;
    }

    private int checkversioninterval;

    /**
     * Interval values are kept exactly as received; this class applies no unit or range check.
     */
    public int getCheckversioninterval() {
        return checkversioninterval;
    }

    public void setCheckversioninterval(int checkversioninterval) {
        this.checkversioninterval = checkversioninterval;
    }


    private int checkgradeappinterval;

    public int getCheckgradeappinterval() {
        return checkgradeappinterval;
    }

    public void setCheckgradeappinterval(int checkgradeappinterval) {
        this.checkgradeappinterval = checkgradeappinterval;
    }

    private int barrage_open;

    public int getBarrage_open() {
        return barrage_open;
    }

    public void setBarrage_open(int barrage_open) {
        this.barrage_open = barrage_open;
    }

    private int barrage_interval;

    public int getBarrage_interval() {
        return barrage_interval;
    }

    public void setBarrage_interval(int barrage_interval) {
        this.barrage_interval = barrage_interval;
    }

    private int readmsg_interval;

    public int getReadmsg_interval() {
        return readmsg_interval;
    }

    public void setReadmsg_interval(int readmsg_interval) {
        this.readmsg_interval = readmsg_interval;
    }

    private int update_follow_time;

    public int getUpdate_follow_time() {
        return update_follow_time;
    }

    public void setUpdate_follow_time(int update_follow_time) {
        this.update_follow_time = update_follow_time;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getLive_picture_url() {
        return live_picture_url;
    }

    public void setLive_picture_url(String live_picture_url) {
        this.live_picture_url = live_picture_url;
    }

    public String getLive_play_url() {
        return live_play_url;
    }

    public void setLive_play_url(String live_play_url) {
        this.live_play_url = live_play_url;
    }

    public String getShare_code_url() {
        return share_code_url;
    }

    public void setShare_code_url(String share_code_url) {
        this.share_code_url = share_code_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getWatermark() {
        return watermark;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public int getShow_xkx() {
        return show_xkx;
    }

    public void setShow_xkx(int show_xkx) {
        this.show_xkx = show_xkx;
    }

    public int getLevel_limit() {
        return level_limit;
    }

    public void setLevel_limit(int level_limit) {
        this.level_limit = level_limit;
    }

    public Linkmic getLinkmic() {
        return linkmic;
    }

    public void setLinkmic(Linkmic linkmic) {
        this.linkmic = linkmic;
    }

    public int getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(int user_sign) {
        this.user_sign = user_sign;
    }

    public int getSign_online() {
        return sign_online;
    }

    public void setSign_online(int sign_online) {
        this.sign_online = sign_online;
    }

    @SerializedName("share_bg_live_image")
    private String shareImageBg;

    public String getShareImageBg() {
        return shareImageBg;
    }

    public void setShareImageBg(String shareImageBg) {
        this.shareImageBg = shareImageBg;
    }

    public int getFollow_guide() {
        return follow_guide;
    }

    public void setFollow_guide(int follow_guide) {
        this.follow_guide = follow_guide;
    }

    public String getGame_download_url() {
        return game_download_url;
    }

    public void setGame_download_url(String game_download_url) {
        this.game_download_url = game_download_url;
    }

    private int activation_device_is_new;

    public int getActivation_device_is_new() {
        return activation_device_is_new;
    }

    public void setActivation_device_is_new(int activation_device_is_new) {
        this.activation_device_is_new = activation_device_is_new;
    }


    /**
     * Both private-chat flags are ints read from keys unlike their field names; no boolean helper
     * is given for them, so callers compare the int values.
     */
    @SerializedName("is_private_chat_live")
    private int canUse1v1;

    @SerializedName("first_private_chat_alert")
    private int alert1v1Dialog;

    public int getCanUse1v1() {
        return canUse1v1;
    }

    public void setCanUse1v1(int canUse1v1) {
        this.canUse1v1 = canUse1v1;
    }

    public int getAlert1v1Dialog() {
        return alert1v1Dialog;
    }

    public void setAlert1v1Dialog(int alert1v1Dialog) {
        this.alert1v1Dialog = alert1v1Dialog;
    }

    /**
     * String-to-string map from "cache_files"; null when absent, and getCacheFiles hands out the
     * live map.
     */
    @SerializedName("cache_files")
    private HashMap<String, String> cacheFiles;

    public HashMap<String, String> getCacheFiles() {
        return cacheFiles;
    }

    public void setCacheFiles(HashMap<String, String> cacheFiles) {
        this.cacheFiles = cacheFiles;
    }

    /**
     * Key "screen_adv_interval" fills showADAgain; with the key missing it reads 0.
     */
    @SerializedName("screen_adv_interval")
    private int showADAgain;

    public int getShowADAgain() {
        return showADAgain;
    }

    public void setShowADAgain(int showADAgain) {
        this.showADAgain = showADAgain;
    }

    private int ad_type;

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    private int ws_ngb_enable;

    public int getWs_ngb_enable() {
        return ws_ngb_enable;
    }

    public void setWs_ngb_enable(int ws_ngb_enable) {
        this.ws_ngb_enable = ws_ngb_enable;
    }

    /**
     * Parsed into an ArrayList as declared; like the other collections it stays null without its
     * key, so callers check before iterating.
     */
    private ArrayList<String> ws_play_urls;

    public ArrayList<String> getWs_play_urls() {
        return ws_play_urls;
    }

    public void setWs_play_urls(ArrayList<String> ws_play_urls) {
        this.ws_play_urls = ws_play_urls;
    }


    /**
     * "open_abtest" : 1 means the A/B test is enabled
     */

    @SerializedName("open_abtest")
    private int isAbOpen = 0;

    public int getIsAbOpen() {
        return isAbOpen;
    }

    public void setIsAbOpen(int isAbOpen) {
        this.isAbOpen = isAbOpen;
    }

    /**
     * Only the exact value 1 enables the test: 0, 2 or a missing "open_abtest" key all give false.
     */
    public boolean isAbTestEnable() {
        return 1 == getIsAbOpen();
    }


    // Inner Class //////////////////////////////////////////////////////////////////////////////

    public class ShareVideo {

        /**
         * Each field takes the JSON key of the same name inside the share_video object; missing
         * ones stay null.
         */
        private String weibo;
        private String weixin;
        private String weixinCircle;
        private String qq;
        private String qZone;

        public String getWeibo() {
            return weibo;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getWeixinCircle() {
            return weixinCircle;
        }

        public void setWeixinCircle(String weixinCircle) {
            this.weixinCircle = weixinCircle;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getqZone() {
            return qZone;
        }

        public void setqZone(String qZone) {
            this.qZone = qZone;
        }
    }
}
