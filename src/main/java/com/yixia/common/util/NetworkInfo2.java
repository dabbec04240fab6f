package com.yixia.common.util;

/**
 * A snapshot of the connection: whether it is up, its type name ("wifi", "mobile", "none") and
 * the mobile subtype name.
 */
public class NetworkInfo2 {

    private boolean connected;
    private String type;
    private String subtype;

    public NetworkInfo2(boolean connected, String type, String subtype) {
        this.connected = connected;
        this.type = type;
        this.subtype = subtype;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }
}
