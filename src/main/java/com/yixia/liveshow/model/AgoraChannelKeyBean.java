/*
 * Holds one channel key string behind a plain getter and setter.
 */
package com.yixia.liveshow.model;

public class AgoraChannelKeyBean {

    String channelkey;

    public String getChannelkey() {
        return channelkey;
    }

    public void setChannelkey(String channelkey) {
        this.channelkey = channelkey;
    }
}
