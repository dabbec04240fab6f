/*
 * Holds a title together with the Activity it belongs to, inside a DatabaseModel subclass whose
 * fields are set only by the constructor.
 */
package com.yixia.liveshow.payload;

import android.app.Activity;

import com.yixia.libs.android.model.DatabaseModel;

public class ActivityPayload extends DatabaseModel {

    private String title;
    /**
     * A strong reference to the Activity stays alive for as long as this payload does.
     */
    private Activity activity;

    public ActivityPayload(String title, Activity activity) {
        this.title = title;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }
}
