package com.yixia.base.bean.event;

/**
 * Posted when the app comes to the foreground or goes to the background.
 */
public class EventAppStatusBean {

    public enum Status {
        FOREGROUND,
        BACKGROUND
    }

    private final Status status;

    public EventAppStatusBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
