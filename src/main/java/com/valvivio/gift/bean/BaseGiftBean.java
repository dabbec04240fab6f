/*
 * Holds one gift record with its sender and receiver ids, display data, coin amount, version and
 * seat number, and carries it across Android Parcel boundaries. writeToParcel flattens the eleven
 * fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, and so does readFromParcel, so all three sequences must change together.
 * readFromParcel lets a caller reuse an existing instance instead of allocating one. Setters
 * accept any value; nothing here checks them.
 */
package com.valvivio.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseGiftBean implements Parcelable {

    private int giftid;
    private long memberid;
    private String nickname;
    private String avatar;
    private int level;
    private int ytypevt;
    private String ytypename;
    private long goldcoins;
    private int version;
    private long receivememberid;
    /**
     * Starts at -1 only for objects built with the no-argument constructor; an unmarshalled object
     * takes whatever int the Parcel held.
     */
    private int seatno = -1;

    public int getSeatno() {
        return seatno;
    }

    public void setSeatno(int seatno) {
        this.seatno = seatno;
    }

    public BaseGiftBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, long, string, string, int, int,
     * string, long, int, long, int. One read that is swapped or of the wrong width puts a wrong
     * value in every field after it.
     */
    protected BaseGiftBean(Parcel in) {
        giftid = in.readInt();
        memberid = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        level = in.readInt();
        ytypevt = in.readInt();
        ytypename = in.readString();
        goldcoins = in.readLong();
        version = in.readInt();
        receivememberid = in.readLong();
        seatno = in.readInt();
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        giftid = in.readInt();
        memberid = in.readLong();
        nickname = in.readString();
        avatar = in.readString();
        level = in.readInt();
        ytypevt = in.readInt();
        ytypename = in.readString();
        goldcoins = in.readLong();
        version = in.readInt();
        receivememberid = in.readLong();
        seatno = in.readInt();
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getReceivememberid() {
        return receivememberid;
    }

    public void setReceivememberid(long receivememberid) {
        this.receivememberid = receivememberid;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null nickname, avatar or ytypename is written by Parcel.writeString and comes back as null
     * from readString. seatno is written last, so both readers must also read it last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftid);
        dest.writeLong(this.memberid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.level);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeLong(this.goldcoins);
        dest.writeInt(this.version);
        dest.writeLong(this.receivememberid);
        dest.writeInt(this.seatno);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor, and size
     * typed arrays when it reads Parcelable arrays.
     */
    public static final Creator<BaseGiftBean> CREATOR = new Creator<BaseGiftBean>() {
        @Override
        public BaseGiftBean createFromParcel(Parcel in) {
            return new BaseGiftBean(in);
        }

        @Override
        public BaseGiftBean[] newArray(int size) {
            return new BaseGiftBean[size];
        }
    };
}
