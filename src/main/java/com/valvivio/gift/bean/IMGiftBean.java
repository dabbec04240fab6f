/*
 * Holds one received gift event for display, with the sender's details, the gift count, timing
 * limits and animation level alongside a GiftBean, and ranks events against each other for a
 * display queue. compareTo orders first by GiftBean priority, then puts gifts sent from the app
 * itself ahead of others, then orders by the time each object was created. Only the base class
 * fields, amount and giftBean go through a Parcel. The Parcel constructor, writeToParcel and
 * readFromParcel must all keep that same read and write order.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class IMGiftBean extends BaseGiftBean implements Comparable<IMGiftBean>{

    /**
     * Values of animation that isAnimationLowLevel and isAnimationHighLevel test for; any other
     * value, such as 0, makes both return false.
     */
    private static final int SUPER_EGG_ANIMATION_LOW_LEVEL = 1;
    private static final int SUPER_EGG_ANIMATION_HIGH_LEVEL = 2;

    /**
     * Results of compareTo: a negative value sorts this gift earlier in an ascending order such as
     * Collections.sort uses, so QUEUE_FRONT means shown sooner.
     */
    private static final int QUEUE_FRONT = -1;
    private static final int QUEUE_BACK = 1;
    private int msgFrom;

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgfrom) {
        this.msgFrom = msgfrom;
    }

    /**是否是霸屏礼物，1是，0不是*/
    private int isAnnoy;
    private boolean isPopular;

    private int amount;
    //duration 和cdtime 都为0表示无此限制，不能cdtime=0， duration！=0，表示duration有效
    private int duration;//剩余时间
    private int cdtime;//冷却时间
    private String nickName;
    private long memberId;
    private long beginTime;
    private int senderGender;
    private int anchorLevel;
    private String giftname;
    private GiftBean giftBean;
    private boolean natvieGift;// 是否为app本地赠送的礼物

    /**
     * Gson fills this field from the JSON key noble_level rather than from the field name.
     */
    @SerializedName("noble_level")
    private int nobleLevel;

    /*同一人赠送随机礼物次数*/
    private int combonum;
    //礼物动画级别（场内展示）1：超级蛋低级动画，2：超级蛋高级动画
    private int animation;
    /**
     * Set from the clock whenever an instance is built, by either constructor, so a gift rebuilt
     * from a Parcel gets a fresh time rather than the sender's one; compareTo uses it as the last
     * tie-breaker.
     */
    private long mReceiveTime = System.currentTimeMillis();

    public int getIsAnnoy() {
        return isAnnoy;
    }

    public void setIsAnnoy(int ann) {
        this.isAnnoy = ann;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCdtime() {
        return cdtime;
    }

    public void setCdtime(int cdtime) {
        this.cdtime = cdtime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public IMGiftBean() {
    }

    /**
     * Reads the base fields through super first, then amount, then giftBean, matching the order
     * writeToParcel writes them; nickName, duration and the other fields stay at their defaults.
     */
    protected IMGiftBean(Parcel in) {
        super(in);
        this.amount = in.readInt();
        this.giftBean = in.readParcelable(GiftBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields, then amount, then giftBean, in exactly the order the Parcel constructor
        // and readFromParcel read them back.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.amount);
        dest.writeParcelable(this.giftBean, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Refills an existing instance in the same order as writeToParcel; mReceiveTime and every
        // field not in the parcel keep their current values.
        super.readFromParcel(in);
        this.amount = in.readInt();
        this.giftBean = in.readParcelable(GiftBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel readers rebuild IMGiftBean objects through this, which calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<IMGiftBean> CREATOR = new Parcelable.Creator<IMGiftBean>() {
        @Override
        public IMGiftBean createFromParcel(Parcel source) {
            return new IMGiftBean(source);
        }

        @Override
        public IMGiftBean[] newArray(int size) {
            return new IMGiftBean[size];
        }
    };


    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public boolean isNatvieGift() {
        return natvieGift;
    }

    public void setNatvieGift(boolean natvieGift) {
        this.natvieGift = natvieGift;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public boolean isAnimationLowLevel() {
        return animation == SUPER_EGG_ANIMATION_LOW_LEVEL;
    }

    public boolean isAnimationHighLevel() {
        return animation == SUPER_EGG_ANIMATION_HIGH_LEVEL;
    }

    /**
     * True only for an amount of exactly 1; 0 or a negative amount counts as not single.
     */
    public boolean isSingleGift() {
        return amount == 1;
    }

    public long getReceiveTime(){
        return mReceiveTime;
    }

    /**
     * Example: gift A with priority 5 against gift B with priority 3 returns -1, so A goes first.
     * With equal priority, a native gift comes before a non-native one, and if both match the
     * earlier mReceiveTime wins.
     */
    @Override
    public int compareTo(@NonNull IMGiftBean otherBean) {
        GiftBean otherGiftBean = otherBean.getGiftBean();
        // Priority is compared only when both gifts have a GiftBean; a null on either side drops
        // straight to the native and time checks.
        if (this.giftBean != null && otherBean.getGiftBean() != null) {
            if (this.giftBean.getPriority() > otherGiftBean.getPriority()) {
                return QUEUE_FRONT;
            } else if (this.giftBean.getPriority() < otherGiftBean.getPriority()) {
                return QUEUE_BACK;
            }
        }
        // Reached only when priorities tie or cannot be compared; two gifts with the same native
        // flag skip this block.
        if (this.isNatvieGift() != otherBean.isNatvieGift()) {
            if (this.isNatvieGift()) {
                return QUEUE_FRONT;
            } else if (otherBean.isNatvieGift()) {
                return QUEUE_BACK;
            }
        }
        // Earlier receive time goes first; with equal times the two gifts rank the same.
        if (this.getReceiveTime() == otherBean.getReceiveTime()) {
            return 0;
        }
        // Example: receive times 1000 and 1200 give QUEUE_FRONT for the gift received at 1000 and
        // QUEUE_BACK for the other.
        return this.getReceiveTime() < otherBean.getReceiveTime() ? QUEUE_FRONT : QUEUE_BACK;
    }

    @Override
    public String toString() {
        // msgFrom, isAnnoy and isPopular are not included in this text.
        return "IMGiftBean{" +
                "amount=" + amount +
                ", giftBean=" + giftBean +
                ", duration=" + duration +
                ", nickName='" + nickName + '\'' +
                ", memberId=" + memberId +
                ", beginTime=" + beginTime +
                ", senderGender=" + senderGender +
                ", anchorLevel=" + anchorLevel +
                ", giftname='" + giftname + '\'' +
                ", cdtime=" + cdtime +
                ", natvieGift=" + natvieGift +
                ", combonum=" + combonum +
                ", animation=" + animation +
                ", nobleLevel=" + nobleLevel +
                ", mReceiveTime=" + mReceiveTime +
                '}';
    }
}
