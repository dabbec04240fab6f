/*
 * Carries a gift id, a forbidden flag, two tip texts and a count, and marshals them through
 * Android Parcels. writeToParcel writes int, int, string, string, int, and the protected
 * constructor reached through CREATOR reads the same sequence, so the two must stay aligned. The
 * class has no readFromParcel, so unmarshalling builds a new object each time rather than
 * refilling one.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentGiftBean implements Parcelable {

    public static final Creator<CurrentGiftBean> CREATOR = new Creator<CurrentGiftBean>() {
        @Override
        public CurrentGiftBean createFromParcel(Parcel in) {
            return new CurrentGiftBean(in);
        }

        @Override
        public CurrentGiftBean[] newArray(int size) {
            return new CurrentGiftBean[size];
        }
    };

    private int giftid;
    private int isforbbiden;
    private String tips;
    private String forbbidenTips;
    /**
     * Stays 0 for objects built with the no-argument constructor until setNumber is called.
     */
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getIsforbbiden() {
        return isforbbiden;
    }

    public void setIsforbbiden(int isforbbiden) {
        this.isforbbiden = isforbbiden;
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

    public CurrentGiftBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftid);
        dest.writeInt(this.isforbbiden);
        dest.writeString(this.tips);
        dest.writeString(this.forbbidenTips);
        dest.writeInt(this.number);
    }

    /**
     * Field order here mirrors writeToParcel. A new field has to be appended at the end of both,
     * or every value after the first mismatch is misread.
     */
    protected CurrentGiftBean(Parcel in) {
        this.giftid = in.readInt();
        this.isforbbiden = in.readInt();
        this.tips = in.readString();
        this.forbbidenTips = in.readString();
        this.number = in.readInt();
    }
}
