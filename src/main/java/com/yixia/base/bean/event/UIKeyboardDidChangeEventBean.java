package com.yixia.base.bean.event;

/**
 * Posted when the soft keyboard shows (with its height) or hides.
 */
public class UIKeyboardDidChangeEventBean {

    public enum Action {
        SHOW,
        HIDE
    }

    private final Action action;
    private final int height;

    public UIKeyboardDidChangeEventBean(Action action, int height) {
        this.action = action;
        this.height = height;
    }

    public Action getAction() {
        return action;
    }

    public int getHeight() {
        return height;
    }
}
