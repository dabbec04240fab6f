/*
 * Holds the channel name recorded by the worker, which clearChannel resets to null, plus a status
 * field.
 */
package com.yixia.liveshow.agora;

public class ChannelState {
    public String channelName;
    public int status;

    public void clearChannel() {
        this.channelName = null;
    }

    ChannelState() {
    }
}
