/*
 * Plain mutable holder for one sports event entry: ten fields, each with a getter and setter, and
 * no logic, so values are stored exactly as given, including null.
 */
package com.yixia.live.bean;

public class IndexSportsMessageBean {

    /**
     * event_id is the only numeric field. Every other field, including bet_count, multiple and
     * date, is a String, so callers must parse them before doing arithmetic or date handling.
     */
    private long event_id;
    private String sclass_name;
    private String multiple;
    private String date;
    private String home_team;
    private String img_home;
    private String guest_team;
    private String img_guest;
    private String bet_count;
    /**
     * redirect is kept as an opaque string, and this class does not check its format.
     */
    private String redirect;

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public String getSclass_name() {
        return sclass_name;
    }

    public void setSclass_name(String sclass_name) {
        this.sclass_name = sclass_name;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getImg_home() {
        return img_home;
    }

    public void setImg_home(String img_home) {
        this.img_home = img_home;
    }

    public String getGuest_team() {
        return guest_team;
    }

    public void setGuest_team(String guest_team) {
        this.guest_team = guest_team;
    }

    public String getImg_guest() {
        return img_guest;
    }

    public void setImg_guest(String img_guest) {
        this.img_guest = img_guest;
    }

    public String getBet_count() {
        return bet_count;
    }

    public void setBet_count(String bet_count) {
        this.bet_count = bet_count;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
