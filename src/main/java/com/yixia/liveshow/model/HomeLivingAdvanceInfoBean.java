/*
 * Gives the shape of a live-show payload that Gson fills from JSON: stream URLs, covers, online
 * count, host and answer-round state, server time, connection config and a list of upcoming
 * entries. Fields bind to JSON keys by their own names unless @SerializedName gives another key,
 * so renaming a field stops it from being filled. Nested static classes hold the covers, each
 * upcoming entry and the config, which in turn nests a global config. Every class here implements
 * Serializable, so the whole tree can go through Java serialization.
 */
package com.yixia.liveshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * When a JSON key is absent, its field keeps the Java default: 0 for the numeric fields and null
 * for strings, lists and nested beans. So 0 also stands for a key the server did not send.
 */
public class HomeLivingAdvanceInfoBean implements Serializable {

    /**
     * The two m3u8 fields bind to different JSON keys, m3u8_url and m3u8url, and neither falls
     * back to the other.
     */
    private String m3u8_url;
    private String rtmpurl;
    private String flvurl;
    private String m3u8url;
    private String playurl;
    private CoversBean covers;
    /**
     * Online count as an int; a missing key reads as 0.
     */
    private int online;
    private int anchorid; //主播id
    private int answer_status;//答题状态 1：开始答题
    private String scrid;
    /**
     * Null when the payload has no config, so getConfig().getGlobalConfigBean() needs a null check
     * at each level.
     */
    private ConfigBean config;
    private int is_in_answer;//1:进入答题轮 0：未进入答题轮
    private String scid;
    private int live_type;
    /**
     * Held as a long, because Gson rejects an int field whose JSON number lies outside the int
     * range.
     */
    private long server_time;
    /**
     * The JSON key is "advance"; the field name advanceList plays no part in binding. A missing
     * key leaves the list null, not empty.
     */
    @SerializedName("advance")
    private List<AdvanceBean> advanceList;

    public int getIs_in_answer() {
        return is_in_answer;
    }

    public void setIs_in_answer(int is_in_answer) {
        this.is_in_answer = is_in_answer;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public String getM3u8_url() {
        return m3u8_url;
    }

    public void setM3u8_url(String m3u8_url) {
        this.m3u8_url = m3u8_url;
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public void setRtmpurl(String rtmpurl) {
        this.rtmpurl = rtmpurl;
    }

    public String getFlvurl() {
        return flvurl;
    }

    public void setFlvurl(String flvurl) {
        this.flvurl = flvurl;
    }

    public String getM3u8url() {
        return m3u8url;
    }

    public void setM3u8url(String m3u8url) {
        this.m3u8url = m3u8url;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public CoversBean getCovers() {
        return covers;
    }

    public void setCovers(CoversBean covers) {
        this.covers = covers;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(int anchorid) {
        this.anchorid = anchorid;
    }

    public int getAnswer_status() {
        return answer_status;
    }

    public void setAnswer_status(int answer_status) {
        this.answer_status = answer_status;
    }

    public String getScrid() {
        return scrid;
    }

    public void setScrid(String scrid) {
        this.scrid = scrid;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public List<AdvanceBean> getAdvanceList() {
        return advanceList;
    }

    public void setAdvanceList(List<AdvanceBean> advanceList) {
        this.advanceList = advanceList;
    }


    /**
     * Holds the three string values of the covers object, bound to keys s, m and b.
     */
    public static class CoversBean implements Serializable {

        private String s;
        private String m;
        private String b;

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getM() {
            return m;
        }

        public void setM(String m) {
            this.m = m;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }
    }

    /**
     * One upcoming entry. Times are longs, while nexts_time_text and nexts_time_num stay strings
     * exactly as sent; this class does no formatting.
     */
    public static class AdvanceBean implements Serializable {

        private String scrid;
        private long nexts_time;
        private String nexts_award;
        private long pass_time;
        private String nexts_time_text;
        private String nexts_time_num;
        private String desc;
        private int is_special_team;//是否是特殊战队
        /**
         * Plain count from the payload; 0 when the key is absent.
         */
        private int team_count;
        private int is_newman;//是否是新人战

        public String getScrid() {
            return scrid;
        }

        public void setScrid(String scrid) {
            this.scrid = scrid;
        }

        public long getNexts_time() {
            return nexts_time;
        }

        public void setNexts_time(long nexts_time) {
            this.nexts_time = nexts_time;
        }

        public String getNexts_award() {
            return nexts_award;
        }

        public void setNexts_award(String nexts_award) {
            this.nexts_award = nexts_award;
        }

        public long getPass_time() {
            return pass_time;
        }

        public void setPass_time(long pass_time) {
            this.pass_time = pass_time;
        }

        public String getNexts_time_text() {
            return nexts_time_text;
        }

        public void setNexts_time_text(String nexts_time_text) {
            this.nexts_time_text = nexts_time_text;
        }

        public String getNexts_time_num() {
            return nexts_time_num;
        }

        public void setNexts_time_num(String nexts_time_num) {
            this.nexts_time_num = nexts_time_num;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getIs_special_team() {
            return is_special_team;
        }

        public void setIs_special_team(int is_special_team) {
            this.is_special_team = is_special_team;
        }

        public int getTeam_count() {
            return team_count;
        }

        public void setTeam_count(int team_count) {
            this.team_count = team_count;
        }

        public int getIs_newman() {
            return is_newman;
        }

        public void setIs_newman(int is_newman) {
            this.is_newman = is_newman;
        }
    }

    /**
     * Bundles the two websocket URLs with the global config. The global object binds from key
     * global_config, the URLs from their field names.
     */
    public static class ConfigBean implements Serializable {

        @SerializedName("global_config")
        private GlobalConfigBean globalConfigBean;
        private String websocket_comment_url;
        private String websocket_answer_url;

        public String getWebsocket_comment_url() {
            return websocket_comment_url;
        }

        public void setWebsocket_comment_url(String websocket_comment_url) {
            this.websocket_comment_url = websocket_comment_url;
        }

        public String getWebsocket_answer_url() {
            return websocket_answer_url;
        }

        public void setWebsocket_answer_url(String websocket_answer_url) {
            this.websocket_answer_url = websocket_answer_url;
        }

        public GlobalConfigBean getGlobalConfigBean() {
            return globalConfigBean;
        }

        public void setGlobalConfigBean(GlobalConfigBean globalConfigBean) {
            this.globalConfigBean = globalConfigBean;
        }

        /**
         * Settings object nested under global_config; answer_is_order binds by its field name, the
         * other two fields by the keys in their annotations.
         */
        public static class GlobalConfigBean implements Serializable {
            /**
             * answer_is_order : 0
             */

            private int answer_is_order;
            //下次答题事件判定过期时间，单位秒
            @SerializedName("valid_stream_delay_sec")
            private long validStreamDelay;
            //网络请求配置
            @SerializedName("profile_newconfig")
            private String profileNewconfig;

            public int getAnswer_is_order() {
                return answer_is_order;
            }

            public void setAnswer_is_order(int answer_is_order) {
                this.answer_is_order = answer_is_order;
            }

            public long getValidStreamDelay() {
                return validStreamDelay;
            }

            public void setValidStreamDelay(long validStreamDelay) {
                this.validStreamDelay = validStreamDelay;
            }

            public String getProfileNewconfig() {
                return profileNewconfig;
            }

            public void setProfileNewconfig(String profileNewconfig) {
                this.profileNewconfig = profileNewconfig;
            }
        }
    }
}
