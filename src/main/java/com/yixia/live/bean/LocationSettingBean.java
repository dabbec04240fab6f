/*
 * Holds a single distance_state String, stored as given; callers interpret its values.
 */
package com.yixia.live.bean;

public class LocationSettingBean {

    private String distance_state;

    public String getDistance_state() {
        return distance_state;
    }

    public void setDistance_state(String distance_state) {
        this.distance_state = distance_state;
    }
}
