/*
 * Envelope read from an IM reply that exposes only its command id, and prints itself as JSON
 * through JsonUtil.
 */
package com.valvivio.im.protocol;

import com.google.gson.annotations.SerializedName;
import com.valvivio.im.util.JsonUtil;

import java.io.Serializable;

public class ImResponse implements Serializable {
    private static final long serialVersionUID = -7289491695222298296L;
    /**
     * isZip defaults to 1 and has no getter.
     */
    @SerializedName("isZip")
    private int isZip = 1;
    @SerializedName("cmdId")
    private int cmdId;

    public int getCmdId() {
        return cmdId;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
