package com.yixia.base.bean.event;

/**
 * App-wide event: LOGOUT when the session is no longer valid, EXIT to close every screen.
 */
public class SystemEventBean {

    public enum Action {
        LOGOUT,
        EXIT
    }

    private final Action action;

    public SystemEventBean(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
