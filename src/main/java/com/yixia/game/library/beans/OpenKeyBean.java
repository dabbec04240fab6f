/*
 * Gson maps the JSON key openkey into the public field, which the accessors also read and write.
 */
package com.yixia.game.library.beans;

import com.google.gson.annotations.SerializedName;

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
