package com.yixia.liveshow.model;

/**
 * A share's result, posted on EventBus by the share callbacks: where the share started (from),
 * the result type (share_stare_success / share_state_cancle / share_state_error) and the channel.
 */
public class ShareReportModel {
    private int from;
    private String type;
    private String channel;

    public ShareReportModel(int from, String type, String channel) {
        this.from = from;
        this.type = type;
        this.channel = channel;
    }

    public int getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getChannel() {
        return channel;
    }
}
