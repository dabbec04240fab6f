/*
 * Carries the data for one share action: content kind, title, description, text, a local image
 * path, a link, an invitation code and a report source. Content kinds are the int constants 0 to 5
 * named SHARE_TYPE_*, and targets are the ints 0 to 4 in ShareToType. Nothing checks that a stored
 * value is one of them. The fields match the parameters of ShareLauncher.startShareActivity, apart
 * from the target, which is passed there separately.
 */
package com.yixia.liveshow.model;

import java.io.Serializable;

/**
 * 分享类
 */
public class ShareModel implements Serializable {

    //分享对象
    public interface ShareToType {
        int WEI_BO = 0;
        int WEI_XIN = 1;
        int WEI_FRIEND = 2;
        int QQ = 3;
        int QZONE = 4 ;
    }


    //分享类型
    public static final int SHARE_TYPE_VIDEO = 0;
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MUSIC = 3;
    public static final int SHARE_TYPE_WEB = 4;
    public static final int SHARE_TYPE_VOICE= 5;

    /**
     * Holds one of the SHARE_TYPE_* values; it defaults to 0, which is SHARE_TYPE_VIDEO.
     */
    private int shareType;
    private String title;//分享名称
    private String describe;
    private String shareText;//分享文案
    private String bitmapPath;//分享bitmap图片地址
    private String webUrl;//分享链接
    private String invitationCode;//分享邀请码
    private int reportFrom;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getReportFrom() {
        return reportFrom;
    }

    public void setReportFrom(int reportFrom) {
        this.reportFrom = reportFrom;
    }
}
