package com.yixia.live.bean;

/**
 * A push of the match socket: {"message":{"type_":100,"matchid_":..,"gameid_":..,"uuid_":"..","time_":..}}.
 * type_ 100 is a found match, 101 to 107 the later steps of a PK (see IndexActivity.handleJsonMsg).
 */
public class MatchSocketBean {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public static class Message {
        private int type_;
        private long time_;
        private int matchid_;
        private int gameid_;
        private String uuid_;

        public int getType_() {
            return type_;
        }

        public long getTime_() {
            return time_;
        }

        public int getMatchid_() {
            return matchid_;
        }

        public int getGameid_() {
            return gameid_;
        }

        public String getUuid_() {
            return uuid_;
        }
    }
}
