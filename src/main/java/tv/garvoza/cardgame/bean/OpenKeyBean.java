/*
 * Holds one openkey string, which Gson maps from the JSON key "openkey". The field is public and
 * also has a getter and setter.
 */
package tv.garvoza.cardgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * json实体解析
 */
public class OpenKeyBean {
    @SerializedName("openkey")
    public String openkey;

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }
}
