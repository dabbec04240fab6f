package com.yixia.base.bean.event;

/**
 * Posted when the connection changes: mobile data, Wi-Fi or none.
 */
public class NetworkStatusEventBean {

    public enum Status {
        MOBILE,
        WIFI,
        NON
    }

    private final Status status;

    public NetworkStatusEventBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
