/*
 * Holds a user's extended profile fields, such as real name, contact handles, address, occupation
 * and a profile-completion value, behind plain getters and setters. Two static factories build it.
 * initWithDataDic reads a Gson JsonObject and replaces missing or JSON-null fields with "" or 0.
 * initWithResultSet copies values from a string map as they are. Both return null for a null input
 * and are typed to return BaseModel.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import com.yixia.libs.android.utils.BaseModel;

public class ExtUserInfoModel extends BaseModel {
    private static final long serialVersionUID = 1368248727614631961L;

	public int perfect_degree;//资料填写度
	public String truename;// 真实姓名
	public String qq;// QQ
	public String weixin;// 微信
	public String weibo;// 微博
	public String address;// 地址
	public String vocation;// 职业
	public String vocation_ext;// 职业
	public int getPerfect_degree() {
		return perfect_degree;
	}

	public void setPerfect_degree(int perfect_degree) {
		this.perfect_degree = perfect_degree;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getVocation() {
		return vocation;
	}
	public void setVocation(String vocation) {
		this.vocation = vocation;
	}
	public String getVocation_ext() {
		return vocation_ext;
	}
	public void setVocation_ext(String vocation_ext) {
		this.vocation_ext = vocation_ext;
	}
	/**
	 * Each string field becomes "" when its key is absent or holds JSON null. perfect_degree
	 * becomes 0 in that case.
	 */
	public static BaseModel initWithDataDic(JsonObject json) {
		if (null == json)
			return null;
		ExtUserInfoModel model = new ExtUserInfoModel();
		// If one conversion throws, for example "weixin" holding a JSON object, then truename and
		// qq are already set, weixin and every later field keep their defaults (null or 0), and
		// the partly filled model is still returned.
		try {
			model.truename = json.get("truename") == null || json.get("truename").isJsonNull() ?"":json.get("truename").getAsString();
			model.qq = json.get("qq") == null || json.get("qq").isJsonNull() ?"":json.get("qq").getAsString();
			model.weixin = json.get("weixin") == null || json.get("weixin").isJsonNull() ?"":json.get("weixin").getAsString();
			model.weibo = json.get("weibo") == null || json.get("weibo").isJsonNull() ?"":json.get("weibo").getAsString();
			model.address = json.get("address") == null || json.get("address").isJsonNull() ?"":json.get("address").getAsString();
			model.vocation = json.get("vocation") == null || json.get("vocation").isJsonNull() ?"":json.get("vocation").getAsString();
			model.vocation_ext = json.get("vocation_ext") == null || json.get("vocation_ext").isJsonNull() ?"":json.get("vocation_ext").getAsString();
			model.perfect_degree = json.get("perfect_degree") == null || json.get("perfect_degree").isJsonNull() ?0:json.get("perfect_degree").getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Unlike the JSON factory, absent keys leave fields null rather than "". perfect_degree is
	 * never read from the map and stays 0.
	 */
	public static BaseModel initWithResultSet(Map<String, String> json) {
		if (null == json)
			return null;
		ExtUserInfoModel model = new ExtUserInfoModel();
		model.truename = json.get("truename");
		model.qq = json.get("qq");
		model.weixin = json.get("weixin");
		model.weibo = json.get("weibo");
		model.address = json.get("address");
		model.vocation = json.get("vocation");
		model.vocation_ext = json.get("vocation_ext");
		return model;
	}
}
