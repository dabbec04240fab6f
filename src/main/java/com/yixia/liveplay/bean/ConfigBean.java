/*
 * Carries app configuration: an update flag and tip, an online flag, a slider image entry,
 * per-channel share strings and an Android log switch. Apart from the SLIDER_VERSION_TIME
 * constant, every member is a field with a plain getter and setter. The two nested classes only
 * group related strings and hold no logic or checks of their own. Values are stored and returned
 * exactly as set, with no defaults beyond Java's zero and null.
 */
package com.yixia.liveplay.bean;

public class ConfigBean {
    /**
     * A string constant whose value equals its own name; no member of this class reads it.
     */
    public static final String SLIDER_VERSION_TIME = "SLIDER_VERSION_TIME";
    private int isupdate;//是否需要升级 0 不用 1需要
    private String updatetip;
    //是否是在线 1:在线 0：离线
    private int isonline;
    private SliderImgBean slider_img;//广告轮播图
    private ShareVideoBean share_video;
    /**
     * Stored and returned unchanged; no code here interprets its value.
     */
    private int android_log;

    /**
     * Slider image data, made up of an image URL and a version time string, both kept as received.
     */
    public static class SliderImgBean {
        private String imgurl;
        /**
         * Kept as a String, so any comparison of versions is left to the caller.
         */
        private String verson_time;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getVerson_time() {
            return verson_time;
        }

        public void setVerson_time(String verson_time) {
            this.verson_time = verson_time;
        }
    }

    /**
     * Holds one string per share channel (weibo, weixin, weixinCircle, qq, qZone, xktv) with no
     * checks on their content.
     */
    public static class ShareVideoBean {
        private String weibo;
        private String weixin;
        private String weixinCircle;
        private String qq;
        private String qZone;
        private String xktv;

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

        /**
         * The accessors use the QZone capitalisation for the qZone field.
         */
        public String getQZone() {
            return qZone;
        }

        public void setQZone(String qZone) {
            this.qZone = qZone;
        }

        public String getXktv() {
            return xktv;
        }

        public void setXktv(String xktv) {
            this.xktv = xktv;
        }
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public String getUpdatetip() {
        return updatetip;
    }

    public void setUpdatetip(String updatetip) {
        this.updatetip = updatetip;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public SliderImgBean getSlider_img() {
        return slider_img;
    }

    public void setSlider_img(SliderImgBean slider_img) {
        this.slider_img = slider_img;
    }

    public ShareVideoBean getShare_video() {
        return share_video;
    }

    public void setShare_video(ShareVideoBean share_video) {
        this.share_video = share_video;
    }

    public int getAndroid_log() {
        return android_log;
    }

    public void setAndroid_log(int android_log) {
        this.android_log = android_log;
    }
}
