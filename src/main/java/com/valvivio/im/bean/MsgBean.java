package com.valvivio.im.bean;

import java.io.Serializable;
import tv.garvoza.base.bean.AnchorLevelInfoBean;

/**
 * One chat-area message of a live room (a comment, a system line, an anchor level or upgrade notice), as the room's chat list shows it; mtype is the kind of notice, msgType the kind of line.
 */
public class MsgBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String scid;
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex;
    private int level;
    private int ytypevt;
    private int nobleLevel;
    private int group_level;
    private String group_name;
    private int msgType;
    private int mtype;
    private String content;
    private int iscontrol;
    private int needMobile;
    private String preffix;
    private String suffix;
    private String preffix_color;
    private String suffix_color;
    private String message_color;
    private String bg_color;
    private float bg_alpha;
    private String shadowColor;
    private String button;
    private String count;
    private String url;
    private String extra_h5;
    private int sec;
    private int giftid;
    private int num;
    private String extPic;
    private String extPicWidth;
    private String extPicHeight;
    private AnchorLevelInfoBean anchorLevelInfo;
    private AnchorUpgradeMsgBean anchorUpgradeMsg;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getNeedMobile() {
        return needMobile;
    }

    public void setNeedMobile(int needMobile) {
        this.needMobile = needMobile;
    }

    public String getPreffix() {
        return preffix;
    }

    public void setPreffix(String preffix) {
        this.preffix = preffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreffix_color() {
        return preffix_color;
    }

    public void setPreffix_color(String preffix_color) {
        this.preffix_color = preffix_color;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public float getBg_alpha() {
        return bg_alpha;
    }

    public void setBg_alpha(float bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra_h5() {
        return extra_h5;
    }

    public void setExtra_h5(String extra_h5) {
        this.extra_h5 = extra_h5;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getExtPic() {
        return extPic;
    }

    public void setExtPic(String extPic) {
        this.extPic = extPic;
    }

    public String getExtPicWidth() {
        return extPicWidth;
    }

    public void setExtPicWidth(String extPicWidth) {
        this.extPicWidth = extPicWidth;
    }

    public String getExtPicHeight() {
        return extPicHeight;
    }

    public void setExtPicHeight(String extPicHeight) {
        this.extPicHeight = extPicHeight;
    }

    public AnchorLevelInfoBean getAnchorLevelInfo() {
        return anchorLevelInfo;
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
    }

    public AnchorUpgradeMsgBean getAnchorUpgradeMsg() {
        return anchorUpgradeMsg;
    }

    public void setAnchorUpgradeMsg(AnchorUpgradeMsgBean anchorUpgradeMsg) {
        this.anchorUpgradeMsg = anchorUpgradeMsg;
    }

}
