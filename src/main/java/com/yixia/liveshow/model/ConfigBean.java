/*
 * Holds a configuration payload: integer flags, an update tip, a nested slider-image record and a
 * nested set of share-video strings. Every member is a plain getter or setter with no checks or
 * logic.
 */
package com.yixia.liveshow.model;

public class ConfigBean {
    /**
     * The key string matches the constant's own name; nothing in this class reads it.
     */
    public static final String SLIDER_VERSION_TIME = "SLIDER_VERSION_TIME";
    /**
     * The int flags carry no range checks and stay 0 until set.
     */
    private int isupdate;
    private String updatetip;
    private int isonline;
    /**
     * Both nested objects stay null until they are set, so callers must check them before reading
     * fields.
     */
    private SliderImgBean slider_img;
    private ShareVideoBean share_video;

    /**
     * Like the other int fields, android_log is stored and returned unchanged.
     */
    private int android_log;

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

    /**
     * The slider record pairs an image URL with a version time. The time is kept as a String, so
     * any ordering of versions is textual unless callers parse it.
     */
    public static class SliderImgBean {
        private String verson_time;
        private String imgurl;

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
     * The share record holds one string per share target, and each is null unless set.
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
         * The accessor is spelled getQZone/setQZone while the field is qZone; any code that binds
         * by accessor name relies on this spelling.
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
}
