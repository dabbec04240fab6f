/*
 * Envelope for an outgoing IM request, holding a command id, a client version and a body string.
 * SerializedName fixes the JSON keys, so renaming a Java field does not change them.
 */
package com.valvivio.im.protocol;

import com.google.gson.annotations.SerializedName;
import com.valvivio.im.util.JsonUtil;

import java.io.Serializable;

public class ImRequest implements Serializable {
    private static final long serialVersionUID = 2109135402066761596L;
    /**
     * isZip starts at 1 and has no setter, so every request carries 1.
     */
    @SerializedName("isZip")
    private int isZip = 1;
    @SerializedName("clientVersion")
    private int clientVersion;

    @SerializedName("cmdId")
    private int cmdId;

    @SerializedName("body")
    private String body;

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
