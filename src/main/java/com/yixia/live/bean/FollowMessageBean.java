/*
 * Holds one message record as a plain serializable object: string ids and timestamps, an
 * application message and reply, an int relation status, a long member id, a nickname and an
 * avatar. Every accessor reads or writes its field directly with no validation, so unset strings
 * stay null and unset numbers stay 0.
 */
package com.yixia.live.bean;

import java.io.Serializable;

public class FollowMessageBean implements Serializable {
    /**
     * This is an int while status below is a String, so the two are compared and stored
     * differently.
     */
    private int relation_status;
    private String id;
    private String from_id;
    private String follow_id;
    private String create_time;
    private String status;
    private String update_time;
    private String apply_msg;
    private String reply;
    /**
     * memberid is a long while id, from_id and follow_id are Strings. Matching this record against
     * those ids needs an explicit conversion.
     */
    private long memberid;
    private String nickname;
    private String avatar;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFollow_id(String follow_id) {
        this.follow_id = follow_id;
    }

    public String getFollow_id() {
        return follow_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    public int getRelation_status() {
        return relation_status;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply() {
        return reply;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
