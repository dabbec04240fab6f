/*
 * Gson-mapped holder for the version string under the JSON key sport_android_v, which
 * IndexbattleView compares with the app version.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

public class IndexSportsBean {
    @SerializedName("sport_android_v")
    private String sportAndroidV;

    public String getSportAndroidV() {
        return sportAndroidV;
    }

    public void setSportAndroidV(String sportAndroidV) {
        this.sportAndroidV = sportAndroidV;
    }
}
