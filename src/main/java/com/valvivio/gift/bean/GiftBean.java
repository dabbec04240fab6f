/*
 * Describes one gift for the gift panel: prices in several units, type and subtype codes,
 * animation style, media URLs, group and unlock data, and flags for checked, folded or forbidden.
 * Private type constants and public animation constants feed boolean predicates that classify the
 * gift from type, subtype, currency, animationtype, isfold, goldcoin and giftid. All 36 instance
 * fields are written by writeToParcel and read back in the same order by both the Parcel
 * constructor (through CREATOR) and readFromParcel, so the three must be edited together. A
 * sentinel gift id marks an instance invalid without discarding it.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftBean implements Parcelable {

    /**
     * Sentinel that setGiftInvalid stores in giftid and isGiftInvalid tests; a real id equal to it
     * would also read as invalid.
     */
    private static final int INVALID_GIFT_ID = -10000;
    /**
     * Values compared against the type field by the predicates further down.
     */
    private static final int GIFT_TYPE_COMMON = 0;//普通礼物类型
    private static final int GIFT_TYPE_BARRAGE = 1;
    private static final int GIFT_TYPE_ANCHOR_RED = 2;
    /**
     * Public values for animationtype; isLeftSmallGift compares against 1 and isMiddleBigGift
     * against 2.
     */
    public static final int ANIMATION_TYPE_NONE = 0;
    public static final int ANIMATION_TYPE_LEFT_SMALL_GIFT = 1;
    public static final int ANIMATION_TYPE_MIDDLE_BIG_GIFT = 2;//中大礼物
    private static final int ANIMATION_TYPE_RED = 6;

    /**
     * Returns the literal 0, the same value as ANIMATION_TYPE_NONE, from a static method.
     */
    public static int getAnimationTypeNone() {
        return 0;
    }

    private static final int GIFT_TYPE_COUPON_RED = 3;
    private static final int GIFT_TYPE_FREE = 4;//免费礼物
    private static final int GIFT_TYPE_LOVE = 5;
    private static final int GIFT_TYPE_LEVEL = 6;
    private static final int GIFT_TYPE_DOUBLE_EXPERIENCE = 7;
    private static final int GIFT_TYPE_DISCOUNTED = 8;//打折礼物
    private static final int GIFT_TYPE_VIP = 9;
    private static final int GIFT_TYPE_SENSETIME = 10;//商汤礼物
    private static final int GIFT_TYPE_AD_EXCLUSIVE = 11;
    private static final int GIFT_TYPE_USER_EXCLUSIVE = 12;
    private static final int GIFT_TYPE_GUARD = 13;//守护礼物
    private static final int GIFT_TYPE_WORLD = 14;
    private static final int GIFT_TYPE_BATTER = 15;
    private static final int GIFT_TYPE_SUPER_EGG = 16;//超级蛋
    private static final int GIFT_TYPE_POPULAR = 20;
    /**
     * 0:普通货币礼物
     * 1:热度礼物
     */
    private int currency;

    private int guardtime;
    private int giftid;
    private int giftamount;
    private String name;
    /**
     * Besides being parcelled, goldcoin is read by isSuperEggGuideGift, which compares it with
     * 100.
     */
    private long goldcoin;
    private long experience;
    private long diamond;
    private int category;
    /**
     * Compared against the GIFT_TYPE_ constants; isRedGift and isCouponRed also read subtype.
     */
    private int type;
    private int subtype;
    private int circle;
    private String cover;
    private String fileurl;
    private int status;

    /**
     * Kept as an int so it parcels as one. isChecked() treats only 1 as true, and setChecked
     * writes 1 or 0.
     */
    private int isChecked;
    /**
     * 1:不显示
     */
    private int isfold;
    /**
     * 1:左上角小礼物，2:中间大礼物
     */
    private int animationtype;
    private int childtype;
    private long diamonds;
    private String amount;
    private int animationtime;
    private String webpurl;
    private int group_level;
    /**
     * Public, unlike the other fields, so it can be assigned without setGroup_name; it is still
     * parcelled right after group_level.
     */
    public String group_name;
    private String taburl;
    private int isForbbiden;
    private String tips;
    private String forbbidenTips;
    /**
     * [商汤]礼物三方id
     */
    private String thirdid;
    private String monochrome;

    /**
     * Parcelled like the other fields, so a value set here survives passing the bean between
     * components.
     */
    private int freeGiftNumber;

    private int combonum;
    private int priority;

    /**
     * These two counters are written and read as the last pair before currency in the Parcel
     * sequence.
     */
    private int danmaKuCount;
    private int unlockDanmakuCount;

    public int getDanmaKuCount() {
        return danmaKuCount;
    }

    public void setDanmaKuCount(int danmaKuCount) {
        this.danmaKuCount = danmaKuCount;
    }

    public int getUnlockDanmakuCount() {
        return unlockDanmakuCount;
    }

    public void setUnlockDanmakuCount(int unlockDanmakuCount) {
        this.unlockDanmakuCount = unlockDanmakuCount;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getFreeGiftNumber() {
        return freeGiftNumber;
    }

    public void setFreeGiftNumber(int freeGiftNumber) {
        this.freeGiftNumber = freeGiftNumber;
    }

    public String getMonochrome() {
        return monochrome;
    }

    public void setMonochrome(String monochrome) {
        this.monochrome = monochrome;
    }


    public int getGuardtime() {
        return guardtime;
    }

    public void setGuardtime(int guardtime) {
        this.guardtime = guardtime;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    public int getIsForbbiden() {
        return isForbbiden;
    }

    public void setIsForbbiden(int isForbbiden) {
        this.isForbbiden = isForbbiden;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getForbbidenTips() {
        return forbbidenTips;
    }

    public void setForbbidenTips(String forbbidenTips) {
        this.forbbidenTips = forbbidenTips;
    }

    public String getTaburl() {
        return taburl;
    }

    public void setTaburl(String taburl) {
        this.taburl = taburl;
    }

    /**
     * Leaves every number at 0 and every string null, so a new GiftBean has currency 0 and passes
     * isCommonGift and isCoinGift until it is set otherwise.
     */
    public GiftBean() {
    }


    /**
     * Refills this instance, overwriting all 36 fields in the same order as the Parcel
     * constructor. The Parcel must come from this class's writeToParcel, or values land in the
     * wrong fields. For example, a Parcel holding 5 then 3 gives giftid 5 and giftamount 3 only
     * because the first two reads are both readInt.
     */
    public void readFromParcel(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        name = in.readString();
        goldcoin = in.readLong();
        experience = in.readLong();
        diamond = in.readLong();
        category = in.readInt();
        type = in.readInt();
        subtype = in.readInt();
        circle = in.readInt();
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        isChecked = in.readInt();
        isfold = in.readInt();
        animationtype = in.readInt();
        childtype = in.readInt();
        diamonds = in.readLong();
        amount = in.readString();
        animationtime = in.readInt();
        webpurl = in.readString();
        group_level = in.readInt();
        group_name = in.readString();
        taburl = in.readString();
        isForbbiden = in.readInt();
        tips = in.readString();
        forbbidenTips = in.readString();
        thirdid = in.readString();
        guardtime = in.readInt();
        monochrome = in.readString();
        freeGiftNumber = in.readInt();
        combonum = in.readInt();
        priority = in.readInt();

        danmaKuCount = in.readInt();
        unlockDanmakuCount = in.readInt();

        currency = in.readInt();
    }

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Any stored value other than 1 reads as unchecked, including 2 or -1 written through
     * setIsChecked.
     */
    public boolean isChecked() {
        return isChecked == 1;
    }

    public void setChecked(boolean checked) {
        isChecked = checked ? 1 : 0;
    }

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getWebpurl() {
        return webpurl;
    }

    public void setWebpurl(String webpurl) {
        this.webpurl = webpurl;
    }

    public int getAnimationtime() {
        return animationtime;
    }

    public void setAnimationtime(int animationtime) {
        this.animationtime = animationtime;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getCombonum() {
        return combonum;
    }

    public void setCombonum(int combonum) {
        this.combonum = combonum;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * True only for animationtype 2. A value of 0, or any code other than 1 and 2, matches neither
     * this nor isLeftSmallGift.
     */
    public boolean isMiddleBigGift() {
        return animationtype == ANIMATION_TYPE_MIDDLE_BIG_GIFT;
    }


    public boolean isLeftSmallGift() {
        return animationtype == ANIMATION_TYPE_LEFT_SMALL_GIFT;
    }

    /**
     * Needs both checks. Type 2 with subtype 21 is a red gift here, while type 2 with subtype 23
     * satisfies isCouponRed instead, so the two never both hold.
     */
    public boolean isRedGift() {
        return type == GIFT_TYPE_ANCHOR_RED && subtype == 21;
    }

    public boolean isSuperEggGift() {
        return type == GIFT_TYPE_SUPER_EGG;
    }

    /**
     * Narrows isSuperEggGift to a goldcoin of exactly 100. A type-16 gift with goldcoin 99 or 101
     * passes isSuperEggGift but not this check.
     */
    public boolean isSuperEggGuideGift() {
        return type == GIFT_TYPE_SUPER_EGG && goldcoin == 100;
    }


    public boolean isSenseTimeGift() {
        return type == GIFT_TYPE_SENSETIME;
    }

    /**
     * Tests currency 0, the same condition as isCoinGift. isPopularGift covers currency 1, and any
     * other currency value satisfies none of the three.
     */
    public boolean isCommonGift() {
        return currency == 0;
    }

    public boolean isCouponRed() {
        return type == GIFT_TYPE_ANCHOR_RED && subtype == 23;
    }


    public boolean isGuardGift() {
        return type == GIFT_TYPE_GUARD;
    }

    public boolean isFreeGift() {
        return type == GIFT_TYPE_FREE;
    }

    public boolean isPopularGift() {
        return currency == 1;
    }

    public boolean isCoinGift() {
        return currency == 0;
    }

    /**
     * True when any of the four predicates holds. For example, type 13 passes through isGuardGift
     * whatever its subtype, while type 2 needs subtype 21 or 23.
     */
    public boolean isSupportInVideoRoom() {
        return isRedGift() || isCouponRed() || isSenseTimeGift() || isGuardGift();
    }

    /**
     * Only an isfold of exactly 1 hides the gift; 0 and every other value keep it shown.
     */
    public boolean hidePanel() {
        return isfold == 1;
    }

    /**
     * Overwrites giftid with the sentinel, so the original id is lost; the other fields are kept
     * and still parcelled.
     */
    public void setGiftInvalid() {
        this.giftid = INVALID_GIFT_ID;
    }

    /**
     * Compares only with the sentinel, so the giftid of 0 left by the default constructor is not
     * treated as invalid.
     */
    public boolean isGiftInvalid() {
        return giftid == INVALID_GIFT_ID;
    }

    /**
     * Called through CREATOR. Reads the 36 values in writeToParcel order, and strings come back
     * null wherever null was written.
     */
    protected GiftBean(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        name = in.readString();
        goldcoin = in.readLong();
        experience = in.readLong();
        diamond = in.readLong();
        category = in.readInt();
        type = in.readInt();
        subtype = in.readInt();
        circle = in.readInt();
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        isChecked = in.readInt();
        isfold = in.readInt();
        animationtype = in.readInt();
        childtype = in.readInt();
        diamonds = in.readLong();
        amount = in.readString();
        animationtime = in.readInt();
        webpurl = in.readString();
        group_level = in.readInt();
        group_name = in.readString();
        taburl = in.readString();
        isForbbiden = in.readInt();
        tips = in.readString();
        forbbidenTips = in.readString();
        thirdid = in.readString();
        guardtime = in.readInt();
        monochrome = in.readString();
        freeGiftNumber = in.readInt();
        combonum = in.readInt();
        priority = in.readInt();
        danmaKuCount = in.readInt();
        unlockDanmakuCount = in.readInt();
        currency = in.readInt();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that both readers mirror. A new field must be written here
     * and read at the same position in both the constructor and readFromParcel, or every later
     * field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftid);
        dest.writeInt(this.giftamount);
        dest.writeString(this.name);
        dest.writeLong(this.goldcoin);
        dest.writeLong(this.experience);
        dest.writeLong(this.diamond);
        dest.writeInt(this.category);
        dest.writeInt(this.type);
        dest.writeInt(this.subtype);
        dest.writeInt(this.circle);
        dest.writeString(this.cover);
        dest.writeString(this.fileurl);
        dest.writeInt(this.status);
        dest.writeInt(this.isChecked);
        dest.writeInt(this.isfold);
        dest.writeInt(this.animationtype);
        dest.writeInt(this.childtype);
        dest.writeLong(this.diamonds);
        dest.writeString(this.amount);
        dest.writeInt(this.animationtime);
        dest.writeString(this.webpurl);
        dest.writeInt(this.group_level);
        dest.writeString(this.group_name);
        dest.writeString(this.taburl);
        dest.writeInt(this.isForbbiden);
        dest.writeString(this.tips);
        dest.writeString(this.forbbidenTips);
        dest.writeString(this.thirdid);
        dest.writeInt(this.guardtime);
        dest.writeString(this.monochrome);
        dest.writeInt(this.freeGiftNumber);
        dest.writeInt(this.combonum);
        dest.writeInt(this.priority);
        dest.writeInt(this.danmaKuCount);
        dest.writeInt(this.unlockDanmakuCount);
        dest.writeInt(this.currency);
    }

    /**
     * Android unmarshals a GiftBean through this creator, which builds a new object with the
     * protected constructor rather than calling readFromParcel.
     */
    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
