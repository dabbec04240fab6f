package tv.garvoza.base.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.framework.member.MemberStore;

import java.io.Serializable;

import tv.garvoza.base.util.ContextUtil;

/**
 * The logged-in member. login() keeps it, saves it (prefs "member_info") and hands id, token and
 * noble info to MemberStore for the SDK stack; logout() clears both. The kept member belongs to
 * the running application's preferences and is read from them again for another application.
 */
public class MemberBean implements Serializable {
    private static final String PREFS = "member_info";
    private static final String KEY = "member";
    private static MemberBean instance;
    /** The application whose preferences the kept member came from. */
    private static Context owner;

    public static synchronized MemberBean getInstance() {
        Context context = ContextUtil.getInstance().getContext();
        if (instance == null || owner != context) {
            owner = context;
            instance = null;
            SharedPreferences prefs = prefs();
            String json = prefs != null ? prefs.getString(KEY, null) : null;
            if (json != null) {
                instance = new Gson().fromJson(json, MemberBean.class);
            }
            if (instance == null) {
                instance = new MemberBean();
            }
        }
        return instance;
    }

    /**
     * Logged in means a member id and an access token.
     */
    public static boolean isLogin() {
        MemberBean member = getInstance();
        return member.getMemberid() > 0 && member.getAccesstoken() != null && member.getAccesstoken().length() > 0;
    }

    public static synchronized void login(MemberBean member) {
        instance = member;
        owner = ContextUtil.getInstance().getContext();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY, new Gson().toJson(member)).apply();
        }
        MineBean mine = new MineBean();
        mine.setId(member.getMemberid());
        mine.setAccessToken(member.getAccesstoken());
        mine.setNobleInfo(member.getNobleInfo());
        MemberStore.setMember(mine);
    }

    public static synchronized void logout() {
        instance = new MemberBean();
        owner = ContextUtil.getInstance().getContext();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY).apply();
        }
        MemberStore.clearMember();
    }

    private static SharedPreferences prefs() {
        Context context = ContextUtil.getInstance().getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
    private String accesstoken;
    private String avatar;
    private long birthday;
    private String constellation;
    private String desc;
    private String email;
    private long expireTime;
    private int fanstotal;
    private int focustotal;
    private GroupBean group;
    private String icon;
    private int isfocus;
    private int level;
    private int master_progress;
    private long memberid;
    private long lastloginip;
    private String mobile;
    private String nickname;
    private NobleInfoBean nobleInfo;
    private String refreshtoken;
    private int sex;
    private String ytypename;
    private int ytypevt;
    private int check;
    private int check_weibo;
    private int checkmobile;
    private long recordTime;
    private int related_mobile;
    private long weibo_expiretime;
    private String weibo_openid;
    private String weibo_refreshtoken;
    private String weibo_token;

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public void setFanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    public int getFocustotal() {
        return focustotal;
    }

    public void setFocustotal(int focustotal) {
        this.focustotal = focustotal;
    }

    public GroupBean getGroup() {
        return group;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getMaster_progress() {
        return master_progress;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setCheck_weibo(int check_weibo) {
        this.check_weibo = check_weibo;
    }

    public void setCheckmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRelated_mobile(int related_mobile) {
        this.related_mobile = related_mobile;
    }

    public void setWeibo_expiretime(long weibo_expiretime) {
        this.weibo_expiretime = weibo_expiretime;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public void setWeibo_refreshtoken(String weibo_refreshtoken) {
        this.weibo_refreshtoken = weibo_refreshtoken;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }

    public long getMemberid() {
        return memberid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public NobleInfoBean getNobleInfo() {
        return nobleInfo;
    }

    /** The member id under its other name (IM code reads it as getId). */
    public long getId() {
        return memberid;
    }

    /** The member's last login address as a number, sent as updateip with gift orders. */
    public long getLastloginip() {
        return lastloginip;
    }

    public void setLastloginip(long lastloginip) {
        this.lastloginip = lastloginip;
    }
    private int type;

    public int getCheck_weibo() {
        return check_weibo;
    }

    public int getCheckmobile() {
        return checkmobile;
    }

    public int getType() {
        return type;
    }

    public long getWeibo_expiretime() {
        return weibo_expiretime;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }
}
