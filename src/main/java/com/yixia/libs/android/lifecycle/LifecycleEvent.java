/*
 * Event object carrying one Stage value, created and posted by ActivityTracker to tell subscribers
 * about startup, foreground and background changes.
 */
package com.yixia.libs.android.lifecycle;

import com.yixia.libs.android.model.DatabaseModel;

public class LifecycleEvent extends DatabaseModel {
    public static enum Stage {
        INITIALIZATION,//启动时
        FOREGROUND,    //前台运行
        BACKGROUND     //后台运行
    };

    private Stage state;

    public Stage getState() {
        return state;
    }

    public void setState(Stage state) {
        this.state = state;
    }
}
