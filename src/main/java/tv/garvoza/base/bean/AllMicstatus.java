/*
 * Carries three int values, mic1 to mic3, filled by Gson from keys of the same names and passed
 * between Android components as a Parcelable.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AllMicstatus implements Parcelable {

    @SerializedName("mic1")
    private int mic1;
    @SerializedName("mic2")
    private int mic2;
    @SerializedName("mic3")
    private int mic3;

    public int getMic1() {
        return mic1;
    }

    public void setMic1(int mic1) {
        this.mic1 = mic1;
    }

    public int getMic2() {
        return mic2;
    }

    public void setMic2(int mic2) {
        this.mic2 = mic2;
    }

    public int getMic3() {
        return mic3;
    }

    public void setMic3(int mic3) {
        this.mic3 = mic3;
    }
    @Override
    public int describeContents() {
        // 0, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mic1, mic2, mic3 must match the read order in the Parcel constructor;
        // changing either side alone mixes up the values.
        dest.writeInt(this.mic1);
        dest.writeInt(this.mic2);
        dest.writeInt(this.mic3);
    }

    public AllMicstatus() {
    }

    protected AllMicstatus(Parcel in) {
        this.mic1 = in.readInt();
        this.mic2 = in.readInt();
        this.mic3 = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; Parcelable requires this
     * exact static field.
     */
    public static final Creator<AllMicstatus> CREATOR = new Creator<AllMicstatus>() {
        @Override
        public AllMicstatus createFromParcel(Parcel source) {
            return new AllMicstatus(source);
        }

        @Override
        public AllMicstatus[] newArray(int size) {
            return new AllMicstatus[size];
        }
    };
}
