/*
 * Holds a team's share texts, one for each share target (weibo, weixin, weixinCircle, qq, qZone),
 * plus a shared description. No field has a JSON annotation or a default, so each one is null
 * until set; getQZone and setQZone pair with the field qZone.
 */
package com.yixia.liveplay.bean;

public class TeamShareBean {
    private String weibo;
    private String weixin;
    private String weixinCircle;
    private String qq;
    private String qZone;
    private String share_desc;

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

    public String getQZone() {
        return qZone;
    }

    public void setQZone(String qZone) {
        this.qZone = qZone;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }
}
