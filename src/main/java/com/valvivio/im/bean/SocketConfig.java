package com.valvivio.im.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Reply data of /im/accbal/access: the long-link servers ("host:port") and the IM token.
 */
public class SocketConfig {
    @SerializedName("servers")
    private String[] serverSet;
    @SerializedName("imToken")
    private String imToken;

    public String[] getServerSet() {
        return serverSet;
    }

    public void setServerSet(String[] serverSet) {
        this.serverSet = serverSet;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    @Override
    public String toString() {
        return "SocketConfig{servers=" + Arrays.toString(serverSet) + "}";
    }
}
