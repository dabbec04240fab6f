/*
 * Holds one member's message-centre counters (total, gifts, mentions, comments, fans, praise,
 * system, PK, "did" and followed-video updates) and the nicknames of the latest actors. Three
 * static factories fill it from different sources. initWithDataDic reads memberid and the numeric
 * counters from a Gson JsonObject. initWithData reads only the four nickname strings into a
 * separate new instance, so a caller needing counters and names gets two objects.
 * initWithResultSet fills memberid and a subset of counters from a string map.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import com.yixia.libs.android.utils.BaseModel;
import unnamed.ParseUtil;

/**
 * The factories return this type as BaseModel, so the getters are only reachable after a cast to
 * MessageModel.
 */
public class MessageModel extends BaseModel {
    private static final long serialVersionUID = 1368248727614631961L;

    /**
     * Read from its own "total" key, not computed from the other counters, so it need not equal
     * their sum.
     */
    private int total;// 消息总数

    private int gift_count;// 礼物总数

    private int did_count;//动动

    private int at_count;// 有人@你的总数

    private int comment_count;// 评论你的视频总数量

    private int fans_count;// 关注你的人总数

    private int praise_count;//赞你的总和数

    private int sys_count;// 系统消息总数

    private int compare_count;// PK消息总数
    /**
     * The four last_* names are filled only by initWithData, which turns absent keys into "". The
     * other two factories leave them null.
     */
    private String last_fans;// 最后一个新粉丝昵称
    private String last_comment;// 最后一个评论你的人的昵称
    private String last_praise;// 最后一个赞你的视频的人的昵称
    private String last_at;// 最后@你的人的昵称

    /**
     * Public, unlike the other fields. initWithData never sets it, so an instance from that
     * factory keeps 0.
     */
    public long memberid;

    /**
     * Only initWithDataDic reads this counter; initWithResultSet leaves it at 0, as it does
     * did_count and compare_count.
     */
    private int newfollowvideo_count;//关注人的视频更新

    public int getDidCount() {
        return did_count;
    }

    public void setDid_count(int didCount) {
        did_count = didCount;
    }


    public int getNewfollowVideoCount() {
        return newfollowvideo_count;
    }

    public void setNewfollowVideoCount(int count) {
        newfollowvideo_count = count;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSys_count() {
        return sys_count;
    }

    public void setSys_count(int sys_count) {
        this.sys_count = sys_count;
    }

    public int getAt_count() {
        return at_count;
    }

    public void setAt_count(int at_count) {
        this.at_count = at_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getCompare_count() {
        return compare_count;
    }

    public void setCompare_count(int compare_count) {
        this.compare_count = compare_count;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public String getLast_praise() {
        return last_praise;
    }

    public void setLast_praise(String last_praise) {
        this.last_praise = last_praise;
    }

    public String getLast_at() {
        return last_at;
    }

    public void setLast_at(String last_at) {
        this.last_at = last_at;
    }

    public String getLast_fans() {
        return last_fans;
    }

    public void setLast_fans(String last_fans) {
        this.last_fans = last_fans;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    /**
     * Each counter is 0 when its key is absent or JSON null. For example,
     * {"total":5,"at_count":null} gives total 5, at_count 0 and every other counter 0. A value
     * Gson cannot read as a number, such as "x" under comment_count, throws inside the try. The
     * assignments after it are skipped and keep 0. The partly filled object is still returned, and
     * the caller cannot tell that parsing failed.
     */
    public static BaseModel initWithDataDic(JsonObject jsonObject) {
        BaseModel baseModel = null;
        if (jsonObject != null) {
            // Created before the try so that a parse failure still yields a non-null instance.
            baseModel = new MessageModel();
            try {
                ((MessageModel) baseModel).memberid = (jsonObject.get("memberid") == null || jsonObject.get("memberid").isJsonNull()) ? 0 : jsonObject.get("memberid").getAsLong();
                ((MessageModel) baseModel).total = (jsonObject.get("total") == null || jsonObject.get("total").isJsonNull()) ? 0 : jsonObject.get("total").getAsInt();
                ((MessageModel) baseModel).at_count = (jsonObject.get("at_count") == null || jsonObject.get("at_count").isJsonNull()) ? 0 : jsonObject.get("at_count").getAsInt();
                ((MessageModel) baseModel).comment_count = (jsonObject.get("comment_count") == null || jsonObject.get("comment_count").isJsonNull()) ? 0 : jsonObject.get("comment_count").getAsInt();
                ((MessageModel) baseModel).fans_count = (jsonObject.get("fans_count") == null || jsonObject.get("fans_count").isJsonNull()) ? 0 : jsonObject.get("fans_count").getAsInt();
                ((MessageModel) baseModel).praise_count = (jsonObject.get("praise_count") == null || jsonObject.get("praise_count").isJsonNull()) ? 0 : jsonObject.get("praise_count").getAsInt();
                ((MessageModel) baseModel).sys_count = (jsonObject.get("sys_count") == null || jsonObject.get("sys_count").isJsonNull()) ? 0 : jsonObject.get("sys_count").getAsInt();
                ((MessageModel) baseModel).compare_count = (jsonObject.get("compare_count") == null || jsonObject.get("compare_count").isJsonNull()) ? 0 : jsonObject.get("compare_count").getAsInt();
                ((MessageModel) baseModel).gift_count = (jsonObject.get("gift_count") == null || jsonObject.get("gift_count").isJsonNull()) ? 0 : jsonObject.get("gift_count").getAsInt();

                ((MessageModel) baseModel).did_count = (jsonObject.get("did_count") == null || jsonObject.get("did_count").isJsonNull()) ? 0 : jsonObject.get("did_count").getAsInt();
                ((MessageModel) baseModel).newfollowvideo_count = (jsonObject.get("newfollowvideo_count") == null || jsonObject.get("newfollowvideo_count").isJsonNull()) ? 0 : jsonObject.get("newfollowvideo_count").getAsInt();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null only when jsonObject was null.
        return baseModel;
    }


    /**
     * Reads just last_fans, last_comment, last_praise and last_at. memberid and every counter stay
     * 0, so this result does not replace one from initWithDataDic. An absent or JSON-null key
     * becomes an empty string, never null. A value Gson cannot return as a string throws and
     * leaves the remaining names null.
     */
    public static BaseModel initWithData(JsonObject jsonObject) {
        BaseModel baseModel = null;
        if (jsonObject != null) {
            baseModel = new MessageModel();
            try {
                ((MessageModel) baseModel).last_fans = (jsonObject.get("last_fans") == null || jsonObject.get("last_fans").isJsonNull()) ? "" : jsonObject.get("last_fans").getAsString();
                ((MessageModel) baseModel).last_comment = (jsonObject.get("last_comment") == null || jsonObject.get("last_comment").isJsonNull()) ? "" : jsonObject.get("last_comment").getAsString();
                ((MessageModel) baseModel).last_praise = (jsonObject.get("last_praise") == null || jsonObject.get("last_praise").isJsonNull()) ? "" : jsonObject.get("last_praise").getAsString();
                ((MessageModel) baseModel).last_at = (jsonObject.get("last_at") == null || jsonObject.get("last_at").isJsonNull()) ? "" : jsonObject.get("last_at").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseModel;
    }

    /**
     * Description 返回一个由<字段名，字段值>映射生成的MessageModel，map为null时返回null
     *
     * @return MessageModel
     */
    public static BaseModel initWithResultSet(Map<String, String> map) {
        // Reads eight keys: memberid, total, at_count, comment_count, fans_count, praise_count,
        // sys_count and gift_count. compare_count, did_count, newfollowvideo_count and the last_*
        // names are not read and keep 0 or null. There is no try/catch here, unlike the JSON
        // factories, so anything ParseUtil throws reaches the caller. The map values are strings,
        // so each counter is converted by ParseUtil rather than by Gson.
        MessageModel baseModel = null;
        if (map != null) {
            baseModel = new MessageModel();
            baseModel.memberid = ParseUtil.parseLong(map.get("memberid"));
            baseModel.total = ParseUtil.parseInt(map.get("total"));
            baseModel.at_count = ParseUtil.parseInt(map.get("at_count"));
            baseModel.comment_count = ParseUtil.parseInt(map.get("comment_count"));
            baseModel.fans_count = ParseUtil.parseInt(map.get("fans_count"));
            baseModel.praise_count = ParseUtil.parseInt(map.get("praise_count"));
            baseModel.sys_count = ParseUtil.parseInt(map.get("sys_count"));

            baseModel.gift_count = ParseUtil.parseInt(map.get("gift_count"));
        }
        // Null only when map was null.
        return baseModel;
    }
}
