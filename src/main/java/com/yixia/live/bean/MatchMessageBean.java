/*
 * Holds a match message as plain serializable values: int game and match ids, an int type code, a
 * long time value and a uuid string. The field names end in an underscore and carry no
 * serialization annotation, so any name-based mapping must use those exact names, underscore
 * included.
 */
package com.yixia.live.bean;

import java.io.Serializable;

/**
 * PK匹配实体
 */
public class MatchMessageBean implements Serializable {

    /**
     * 游戏ID(GameID)
     */
    private int gameid_;
    /**
     * 匹配ID（MatchID）
     */
    private int matchid_;
    /**
     * 消息类型
     */
    private int type_;
    /**
     * 时间
     */
    private long time_;
    /**
     * 用户UUID
     */
    private String uuid_;


    public void setGameid_(int gameid_) {
        this.gameid_ = gameid_;
    }

    public int getGameid_() {
        return gameid_;
    }

    public void setMatchid_(int matchid_) {
        this.matchid_ = matchid_;
    }

    public int getMatchid_() {
        return matchid_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public int getType_() {
        return type_;
    }

    /**
     * time_ is a long and is stored as given, with no conversion or check.
     */
    public void setTime_(long time_) {
        this.time_ = time_;
    }

    public long getTime_() {
        return time_;
    }

    public String getUuid_() {
        return uuid_;
    }

    public void setUuid_(String uuid_) {
        this.uuid_ = uuid_;
    }

}
