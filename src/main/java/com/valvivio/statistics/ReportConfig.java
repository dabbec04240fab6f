/*
 * Holds the settings the statistics code reads. The Builder fixes device ID, channel, frame,
 * network type and app key at construction, while user ID, session ID and app version can be
 * changed later through public setters. The getters are package-private; LogReporter reads them,
 * and through it ReportManager and LogReportService use the channel as the log directory and the
 * frame as the upload URL.
 */
package com.valvivio.statistics;

/**
 * 统计配置
 */
@SuppressWarnings("unused")
public class ReportConfig {

    private String userId;
    private String sessionId;
    private String deviceId;
    private String appVersion;
    private String longitude;
    private String latitude;
    private String channel;
    private String networkType;
    private String frame;
    private String appKey;

    /**
     * Copies only the five Builder fields; every other field starts null.
     */
    private ReportConfig(Builder builder) {
        setDeviceId(builder.deviceId);
        setChannel(builder.channel);
        setFrame(builder.frame);
        setNetworkType(builder.networkType);
        setAppKey(builder.appKey);
    }

    String getUserId() {
        return userId;
    }

    /**
     * LogReporter reads this on every behavior JSON, so a change affects later reports; an empty
     * value leaves the header's uid null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    String getDeviceId() {
        return deviceId;
    }

    /**
     * An empty value makes the header fall back to unknown.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    String getAppVersion() {
        return appVersion;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    String getLongitude() {
        return longitude;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    String getLatitude() {
        return latitude;
    }

    private void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    String getChannel() {
        return channel;
    }

    private void setFrame(String frame) {
        this.frame = frame;
    }

    String getNetworkType() {
        return networkType;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    String getFrame() {
        return frame;
    }

    String getAppKey() {
        return appKey;
    }

    /**
     * Builder fields that are never set stay null in the config; an empty channel or frame later
     * makes the service skip uploading.
     */
    @SuppressWarnings("unused")
    public static final class Builder {

        private String deviceId;
        private String channel;
        private String networkType;
        private String frame;
        private String appKey;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setFrame(String frame) {
            this.frame = frame;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
