/*
 * Stores one user's profile and broadcast details as a record that Realm can persist and Java can
 * serialize. Each public getter and setter calls a matching realmGet$/realmSet$ method instead of
 * touching its field. Those accessor methods are the points that Realm's generated proxy
 * overrides, so the same calls read plain fields on an unmanaged instance and database values on a
 * managed one. The constructor sets up Realm state only when the object is a proxy, and word2spell
 * hands the nickname to SuccessTipsListener.toSpell.
 */
package com.yixia.live.bean;

import com.text.spell.util.SuccessTipsListener;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.io.Serializable;

/**
 * 关注的人的实体类
 */
public class FollowBean extends RealmObject implements Serializable{

    /**
     * The public API reaches these fields only through the realmGet$/realmSet$ pairs further down.
     * On a managed proxy, the overriding accessors go to the database rather than to these fields.
     */
    private long memberid;
    private String username;
    private String mobile;
    private String email;
    private String nickname;
    private String avatar;
    private String icon;
    private int type;
    private int mtype;
    private int checkmobile;
    private int checkemail;
    private int sex;
    private String constellation;
    private long birthday;
    private String location;
    /**
     * lon and lat are doubles, so a fresh unmanaged instance reports 0.0 for both until they are
     * set.
     */
    private double lon;
    private double lat;
    private int country;
    private String industry;
    private String desc;
    private int status;
    private String mid;
    private String mtoken;
    private long lastloginip;
    private long lastlogintime;
    private long createip;
    private long updatetime;
    private long createtime;
    private int isfocus;
    private int fanstotal;
    private int focustotal;
    private int videos;
    private int videocount;
    private int praises;
    private long diamonds;
    private int level;
    private String ytypename;
    private int ytypevt;
    private long goldcoins;
    private int prevue_id;
    private String scid;
    private int online;
    /**
     * This field is a primitive long, but getPlay_time and setPlay_time use Long, so values are
     * boxed and unboxed at those two methods.
     */
    private long play_time;
    private String sequence;
    private String add_time;
    private String state;
    private String title;
    private String ext;
    private int subscribed;
    /**
     * This field is a primitive long, but its public accessors take and return Long, the same
     * split as play_time.
     */
    private long start_time;

    /**
     * Reads through realmGet$memberid so that a Realm proxy's override can supply the stored
     * value. On an unmanaged instance it returns the field, which is 0 until set.
     */
    public long getMemberid() {
        return realmGet$memberid();
    }

    /**
     * Writes through realmSet$memberid. On a managed object Realm allows this only inside a write
     * transaction and throws otherwise. On an unmanaged instance the field is simply updated.
     */
    public void setMemberid(long memberid) {
        realmSet$memberid(memberid);
    }

    /**
     * On an unmanaged instance, String getters such as this return null until their setter has
     * been called, because Java initialises reference fields to null.
     */
    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    /**
     * On an unmanaged instance, numeric getters such as this return 0 until set, the Java default
     * for int, long and double fields.
     */
    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public int getMtype() {
        return realmGet$mtype();
    }

    public void setMtype(int mtype) {
        realmSet$mtype(mtype);
    }

    public int getCheckmobile() {
        return realmGet$checkmobile();
    }

    public void setCheckmobile(int checkmobile) {
        realmSet$checkmobile(checkmobile);
    }

    public int getCheckemail() {
        return realmGet$checkemail();
    }

    public void setCheckemail(int checkemail) {
        realmSet$checkemail(checkemail);
    }

    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public String getConstellation() {
        return realmGet$constellation();
    }

    public void setConstellation(String constellation) {
        realmSet$constellation(constellation);
    }

    public long getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(long birthday) {
        realmSet$birthday(birthday);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public double getLon() {
        return realmGet$lon();
    }

    public void setLon(double lon) {
        realmSet$lon(lon);
    }

    public double getLat() {
        return realmGet$lat();
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public int getCountry() {
        return realmGet$country();
    }

    public void setCountry(int country) {
        realmSet$country(country);
    }

    public String getIndustry() {
        return realmGet$industry();
    }

    public void setIndustry(String industry) {
        realmSet$industry(industry);
    }

    public String getDesc() {
        return realmGet$desc();
    }

    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public String getMid() {
        return realmGet$mid();
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public String getMtoken() {
        return realmGet$mtoken();
    }

    public void setMtoken(String mtoken) {
        realmSet$mtoken(mtoken);
    }

    public long getLastloginip() {
        return realmGet$lastloginip();
    }

    public void setLastloginip(long lastloginip) {
        realmSet$lastloginip(lastloginip);
    }

    public long getLastlogintime() {
        return realmGet$lastlogintime();
    }

    public void setLastlogintime(long lastlogintime) {
        realmSet$lastlogintime(lastlogintime);
    }

    public long getCreateip() {
        return realmGet$createip();
    }

    public void setCreateip(long createip) {
        realmSet$createip(createip);
    }

    public long getUpdatetime() {
        return realmGet$updatetime();
    }

    public void setUpdatetime(long updatetime) {
        realmSet$updatetime(updatetime);
    }

    public long getCreatetime() {
        return realmGet$createtime();
    }

    public void setCreatetime(long createtime) {
        realmSet$createtime(createtime);
    }

    public int getIsfocus() {
        return realmGet$isfocus();
    }

    public void setIsfocus(int isfocus) {
        realmSet$isfocus(isfocus);
    }

    public int getFanstotal() {
        return realmGet$fanstotal();
    }

    public void setFanstotal(int fanstotal) {
        realmSet$fanstotal(fanstotal);
    }

    public int getFocustotal() {
        return realmGet$focustotal();
    }

    public void setFocustotal(int focustotal) {
        realmSet$focustotal(focustotal);
    }

    public int getVideos() {
        return realmGet$videos();
    }

    public void setVideos(int videos) {
        realmSet$videos(videos);
    }

    public int getVideocount() {
        return realmGet$videocount();
    }

    public void setVideocount(int videocount) {
        realmSet$videocount(videocount);
    }

    public int getPraises() {
        return realmGet$praises();
    }

    public void setPraises(int praises) {
        realmSet$praises(praises);
    }

    public long getDiamonds() {
        return realmGet$diamonds();
    }

    public void setDiamonds(long diamonds) {
        realmSet$diamonds(diamonds);
    }

    public int getLevel() {
        return realmGet$level();
    }

    public void setLevel(int level) {
        realmSet$level(level);
    }

    public String getYtypename() {
        return realmGet$ytypename();
    }

    public void setYtypename(String ytypename) {
        realmSet$ytypename(ytypename);
    }

    public int getYtypevt() {
        return realmGet$ytypevt();
    }

    public void setYtypevt(int ytypevt) {
        realmSet$ytypevt(ytypevt);
    }

    public long getGoldcoins() {
        return realmGet$goldcoins();
    }

    public void setGoldcoins(long goldcoins) {
        realmSet$goldcoins(goldcoins);
    }

    public int getPrevue_id() {
        return realmGet$prevue_id();
    }

    public void setPrevue_id(int prevue_id) {
        realmSet$prevue_id(prevue_id);
    }

    public String getScid() {
        return realmGet$scid();
    }

    public void setScid(String scid) {
        realmSet$scid(scid);
    }

    public int getOnline() {
        return realmGet$online();
    }

    public void setOnline(int online) {
        realmSet$online(online);
    }

    /**
     * Boxes the long from realmGet$play_time into a Long, so the result is never null even though
     * the declared type allows null.
     */
    public Long getPlay_time() {
        return realmGet$play_time();
    }

    /**
     * Unboxes the argument for realmSet$play_time, which takes a primitive long. Passing null
     * therefore throws NullPointerException before anything is stored.
     */
    public void setPlay_time(Long play_time) {
        realmSet$play_time(play_time);
    }

    public String getSequence() {
        return realmGet$sequence();
    }

    public void setSequence(String sequence) {
        realmSet$sequence(sequence);
    }

    public String getAdd_time() {
        return realmGet$add_time();
    }

    public void setAdd_time(String add_time) {
        realmSet$add_time(add_time);
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getExt() {
        return realmGet$ext();
    }

    public void setExt(String ext) {
        realmSet$ext(ext);
    }

    public int getSubscribed() {
        return realmGet$subscribed();
    }

    public void setSubscribed(int subscribed) {
        realmSet$subscribed(subscribed);
    }

    /**
     * Boxes the primitive from realmGet$start_time, so it never returns null.
     */
    public Long getStart_time() {
        return realmGet$start_time();
    }

    /**
     * The Long argument is unboxed for realmSet$start_time, so callers must pass a non-null value
     * or get a NullPointerException.
     */
    public void setStart_time(Long start_time) {
        realmSet$start_time(start_time);
    }

    /**
     * Realm needs a public no-argument constructor to create both unmanaged instances and its
     * proxies.
     */
    public FollowBean() {

        // Only a Realm proxy subclass passes this check. It sets up the proxy's Realm context
        // during construction, before any accessor runs. A plain new FollowBean() skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns whatever SuccessTipsListener.toSpell produces from the nickname, with "," as its
     * second argument. The nickname is read through realmGet$nickname, so a managed instance uses
     * its stored value. A null nickname is passed on unchanged.
     */
    public String word2spell() {
        return SuccessTipsListener.toSpell(realmGet$nickname(), ",");
    }

    /**
     * The realmGet$ methods are plain-field versions that Realm's proxy overrides. They are public
     * and non-final, which lets a subclass in any package override them, and their names and
     * signatures must match what the proxy overrides.
     */
    public String realmGet$add_time() {
        return add_time;
    }

    public String realmGet$avatar() {
        return avatar;
    }

    public long realmGet$birthday() {
        return birthday;
    }

    public int realmGet$checkemail() {
        return checkemail;
    }

    public int realmGet$checkmobile() {
        return checkmobile;
    }

    public String realmGet$constellation() {
        return constellation;
    }

    public int realmGet$country() {
        return country;
    }

    public long realmGet$createip() {
        return createip;
    }

    public long realmGet$createtime() {
        return createtime;
    }

    public String realmGet$desc() {
        return desc;
    }

    public long realmGet$diamonds() {
        return diamonds;
    }

    public String realmGet$email() {
        return email;
    }

    public String realmGet$ext() {
        return ext;
    }

    public int realmGet$fanstotal() {
        return fanstotal;
    }

    public int realmGet$focustotal() {
        return focustotal;
    }

    public long realmGet$goldcoins() {
        return goldcoins;
    }

    public String realmGet$icon() {
        return icon;
    }

    public String realmGet$industry() {
        return industry;
    }

    public int realmGet$isfocus() {
        return isfocus;
    }

    public long realmGet$lastloginip() {
        return lastloginip;
    }

    public long realmGet$lastlogintime() {
        return lastlogintime;
    }

    public double realmGet$lat() {
        return lat;
    }

    public int realmGet$level() {
        return level;
    }

    public String realmGet$location() {
        return location;
    }

    public double realmGet$lon() {
        return lon;
    }

    public long realmGet$memberid() {
        return memberid;
    }

    public String realmGet$mid() {
        return mid;
    }

    public String realmGet$mobile() {
        return mobile;
    }

    public String realmGet$mtoken() {
        return mtoken;
    }

    public int realmGet$mtype() {
        return mtype;
    }

    public String realmGet$nickname() {
        return nickname;
    }

    public int realmGet$online() {
        return online;
    }

    /**
     * Returns the primitive field; the conversion to Long happens only in getPlay_time.
     */
    public long realmGet$play_time() {
        return play_time;
    }

    public int realmGet$praises() {
        return praises;
    }

    public int realmGet$prevue_id() {
        return prevue_id;
    }

    public String realmGet$scid() {
        return scid;
    }

    public String realmGet$sequence() {
        return sequence;
    }

    public int realmGet$sex() {
        return sex;
    }

    public long realmGet$start_time() {
        return start_time;
    }

    public String realmGet$state() {
        return state;
    }

    public int realmGet$status() {
        return status;
    }

    public int realmGet$subscribed() {
        return subscribed;
    }

    public String realmGet$title() {
        return title;
    }

    public int realmGet$type() {
        return type;
    }

    public long realmGet$updatetime() {
        return updatetime;
    }

    public String realmGet$username() {
        return username;
    }

    public int realmGet$videocount() {
        return videocount;
    }

    public int realmGet$videos() {
        return videos;
    }

    public String realmGet$ytypename() {
        return ytypename;
    }

    public int realmGet$ytypevt() {
        return ytypevt;
    }

    /**
     * The realmSet$ methods assign the field directly with no checks. Any transaction rule for
     * managed objects applies through the proxy's overrides, not here.
     */
    public void realmSet$add_time(String add_time) {
        this.add_time = add_time;
    }

    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    public void realmSet$birthday(long birthday) {
        this.birthday = birthday;
    }

    public void realmSet$checkemail(int checkemail) {
        this.checkemail = checkemail;
    }

    public void realmSet$checkmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public void realmSet$constellation(String constellation) {
        this.constellation = constellation;
    }

    public void realmSet$country(int country) {
        this.country = country;
    }

    public void realmSet$createip(long createip) {
        this.createip = createip;
    }

    public void realmSet$createtime(long createtime) {
        this.createtime = createtime;
    }

    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    public void realmSet$diamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public void realmSet$email(String email) {
        this.email = email;
    }

    public void realmSet$ext(String ext) {
        this.ext = ext;
    }

    public void realmSet$fanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    public void realmSet$focustotal(int focustotal) {
        this.focustotal = focustotal;
    }

    public void realmSet$goldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    public void realmSet$industry(String industry) {
        this.industry = industry;
    }

    public void realmSet$isfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public void realmSet$lastloginip(long lastloginip) {
        this.lastloginip = lastloginip;
    }

    public void realmSet$lastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    public void realmSet$level(int level) {
        this.level = level;
    }

    public void realmSet$location(String location) {
        this.location = location;
    }

    public void realmSet$lon(double lon) {
        this.lon = lon;
    }

    public void realmSet$memberid(long memberid) {
        this.memberid = memberid;
    }

    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    public void realmSet$mtoken(String mtoken) {
        this.mtoken = mtoken;
    }

    public void realmSet$mtype(int mtype) {
        this.mtype = mtype;
    }

    /**
     * On an unmanaged instance, the value stored here is what word2spell reads.
     */
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    public void realmSet$online(int online) {
        this.online = online;
    }

    /**
     * Takes a primitive long, which is why setPlay_time must unbox its Long argument first.
     */
    public void realmSet$play_time(long play_time) {
        this.play_time = play_time;
    }

    public void realmSet$praises(int praises) {
        this.praises = praises;
    }

    public void realmSet$prevue_id(int prevue_id) {
        this.prevue_id = prevue_id;
    }

    public void realmSet$scid(String scid) {
        this.scid = scid;
    }

    public void realmSet$sequence(String sequence) {
        this.sequence = sequence;
    }

    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    public void realmSet$start_time(long start_time) {
        this.start_time = start_time;
    }

    public void realmSet$state(String state) {
        this.state = state;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }

    public void realmSet$subscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public void realmSet$updatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void realmSet$username(String username) {
        this.username = username;
    }

    public void realmSet$videocount(int videocount) {
        this.videocount = videocount;
    }

    public void realmSet$videos(int videos) {
        this.videos = videos;
    }

    public void realmSet$ytypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public void realmSet$ytypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }
}
