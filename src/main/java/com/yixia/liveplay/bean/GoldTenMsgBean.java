/*
 * Holds one game message, whether fetched by polling or over a websocket as the from field
 * records, with its ids, timing, answer status, question and round result. Gson reads the
 * annotated fields from keys that mostly end in an underscore. Identity rests on uuid alone:
 * equals and hashCode both read it, so collections find or remove these beans by uuid.
 */
package com.yixia.liveplay.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yixia.libs.android.utils.StringUtils2;

import java.io.Serializable;

public class GoldTenMsgBean implements Serializable {
    @Expose
    // 0 接口轮询获取，1 ws
    private int from;
    /**
     * JSON keys carry a trailing underscore, except scrid, which is read from pre_id.
     */
    @SerializedName("scid_")
    private String scid;
    @SerializedName("pre_id")
    private String scrid;
    @SerializedName("src_")
    private String src;
    @SerializedName("url_")
    private String url;
    /**
     * Kept as text; getMaxTime parses it on each call.
     */
    @SerializedName("maxTime_")
    private String maxTime;
    @SerializedName("uuid_")
    private String uuid;
    @SerializedName("type_")
    private int type;
    /**
     * qid, utc and endtime use their own names as JSON keys under Gson's default naming.
     */
    private String qid;
    private long utc;
    private long endtime;
    // 答题状态（答对、 答错、未答题）
    private int status;
    /**
     * Starts at -1 when nothing else assigns it.
     */
    @Expose
    private long unSuccessGoldCoin = -1;// 游戏中保存未开通宝箱的金币
    @Expose
    // 用户是否进入旁观模式（轮询用到）
    private boolean isWitnessMode;

    /**
     * The nested question and round result, read from the question and result keys.
     */
    @SerializedName("question")
    private QuestionBean questionBean;

    @SerializedName("result")
    private GoldTenRMBBean goldTenRMBBean;

    public long getUnSuccessGoldCoin() {
        return unSuccessGoldCoin;
    }

    public void setUnSuccessGoldCoin(long unSuccessGoldCoin) {
        this.unSuccessGoldCoin = unSuccessGoldCoin;
    }


    public String getScrid() {
        return scrid;
    }

    public void setScrid(String scrid) {
        this.scrid = scrid;
    }

    public GoldTenRMBBean getGoldTenRMBBean() {
        return goldTenRMBBean;
    }

    public void setGoldTenRMBBean(GoldTenRMBBean goldTenRMBBean) {
        this.goldTenRMBBean = goldTenRMBBean;
    }

    public boolean isWitnessMode() {
        return isWitnessMode;
    }

    public void setWitnessMode(boolean witnessMode) {
        isWitnessMode = witnessMode;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getMaxTime() {
        // Returns the parsed maxTime when it exceeds 10000 and 10000 otherwise, so "5000" gives
        // 10000 and "15000" gives 15000. The string is parsed twice.
        return StringUtils2.parseLong(maxTime) > 10000 ? StringUtils2.parseLong(maxTime) : 10000;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public QuestionBean getQuestionBean() {
        return questionBean;
    }

    public void setQuestionBean(QuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public boolean equals(Object o) {

        // Equal only when this bean's uuid is non-empty and matches the other's; a null or empty
        // uuid makes equals return false for any argument, including the bean itself.
        if (o != null && o instanceof GoldTenMsgBean && !TextUtils.isEmpty(uuid)) {
            return uuid.equals(((GoldTenMsgBean) o).getUuid());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses uuid alone, matching equals, so beans that are equal by uuid share a hash; a null
        // uuid hashes to 0.
        return uuid != null ? uuid.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints status under the label answerType, and prints the nested beans through their own
        // toString, or null when they are absent.
        return "GoldTenMsgBean{" +
                ", from=" + from +
                "scid='" + scid + '\'' +
                ", scrid='" + scrid + '\'' +
                ", url='" + url + '\'' +
                ", maxTime='" + maxTime + '\'' +
                ", uuid='" + uuid + '\'' +
                ", type=" + type +
                ", qid='" + qid + '\'' +
                ", utc=" + utc +
                ", endtime=" + endtime +
                ", answerType=" + status +
                ", unSuccessGoldCoin=" + unSuccessGoldCoin +
                ", isWitnessMode=" + isWitnessMode +
                ", questionBean=" + (questionBean != null ? questionBean.toString() : null) +
                ", goldTenRMBBean=" + (goldTenRMBBean != null ? goldTenRMBBean.toString() : null) +
                '}';
    }
}
