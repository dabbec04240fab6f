/*
 * Serializable holder for one game entry: each private field has a plain getter and setter with no
 * checks or conversion, so any String field may be null and the numeric fields start at 0.
 */
package com.yixia.game.library.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
 * changing a field stops earlier serialized instances from deserializing.
 */
public class GameBean implements Serializable{

	/**
	 * The two long fields are numeric, while create_time and update_time are kept as strings; both
	 * longs read 0 until set.
	 */
	private long liveShowServerTime;
	private long liveShowNextTime;
	private String gid;
	private String name;
	private String title;
	private String gurl;
	private String cover;
	private String orders;
	private String visible;
	private String create_time;
	private String update_time;
	private String land;
	private String gtype;
	/**
	 * A plain int defaulting to 0; nothing here bounds it.
	 */
	private int num;
	private String nextsTimeNum;
	public  String getGid() {
		return gid;
	}

	public  void setGid(String gid) {
		this.gid = gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public  String getName() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public  String getTitle() {
		return title;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public String getGurl() {
		return gurl;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public String getOrders() {
		return orders;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getVisible() {
		return visible;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public String getLand() {
		return land;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}

	public String getGtype() {
		return gtype;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Declared among the accessors, but still an ordinary instance field, so it is serialized with
	 * the rest.
	 */
	private String gameAppid;

	public String getGameAppid() {
		return gameAppid;
	}

	public void setGameAppid(String gameAppid) {
		this.gameAppid = gameAppid;
	}

	public long getLiveShowServerTime() {
		return liveShowServerTime;
	}

	public void setLiveShowServerTime(long liveShowServerTime) {
		this.liveShowServerTime = liveShowServerTime;
	}

	public String getNextsTimeNum() {
		return nextsTimeNum;
	}

	public void setNextsTimeNum(String nextsTimeNum) {
		this.nextsTimeNum = nextsTimeNum;
	}

	public long getLiveShowNextTime() {
		return liveShowNextTime;
	}

	public void setLiveShowNextTime(long liveShowNextTime) {
		this.liveShowNextTime = liveShowNextTime;
	}
}
