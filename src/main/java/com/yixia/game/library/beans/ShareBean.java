/*
 * Holds share data mapped from JSON by Gson: annotated fields take their JSON keys from
 * @SerializedName, the rest match their own field names, and the public fields can be used
 * directly or through the accessors.
 */
package com.yixia.game.library.beans;

import com.google.gson.annotations.SerializedName;

public class ShareBean {

	@SerializedName("share_bg_live_image")
	public String shareBgLiveImage;
	public String weibo;
	public String weixin;
	public String weixinCircle;
	public String qq;
	public String qZone;
	/**
	 * Both videoType and scid stay 0 when their keys are absent.
	 */
	public int videoType;
	public String shareName;
	public long scid;
	/**
	 * Transient, so by default Gson leaves it out when reading or writing JSON; it has to be set
	 * through setMemberid or directly.
	 */
	public transient long memberid;
	/**
	 * Filled from the live_play_url key, not a key named after the field.
	 */
	@SerializedName("live_play_url")
	public String shareDomain;
	/**
	 * Filled from the memberid_encrypted key.
	 */
	@SerializedName("memberid_encrypted")
	public String memberShareID;
	public String xktv;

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

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public long getScid() {
		return scid;
	}

	public void setScid(long scid) {
		this.scid = scid;
	}

	public String getShareDomain() {
		return shareDomain;
	}

	public void setShareDomain(String shareDomain) {
		this.shareDomain = shareDomain;
	}

	public String getMemberShareID() {
		return memberShareID;
	}

	public void setMemberShareID(String memberShareID) {
		this.memberShareID = memberShareID;
	}

	public String getXktv() {
		return xktv;
	}

	public void setXktv(String xktv) {
		this.xktv = xktv;
	}

	public String getShareBgLiveImage() {
		return shareBgLiveImage;
	}

	public void setShareBgLiveImage(String shareBgLiveImage) {
		this.shareBgLiveImage = shareBgLiveImage;
	}

	public static void save(ShareBean shareBean){

	}

}
