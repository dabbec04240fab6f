package com.yixia.base.bean;

import com.google.gson.Gson;

/**
 * The device and app facts sent with signed requests. BasicApplication fills it at start; its
 * {@link #toString()} is the JSON handed to the request signer.
 */
public class DeviceBean {

    private static final DeviceBean INSTANCE = new DeviceBean();

    private String deviceId;
    private String language;
    private String systemVersion;
    private String appVersion;
    private String buildVersion;
    private String deviceName;
    private String model;
    private String channel;
    private int width;
    private int height;
    private String applicationId;
    private String maid;
    private String network;
    private String amd;
    private String latitude;
    private String longitude;
    private String simType;
    private String accessToken;

    public static DeviceBean getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setMaid(String maid) {
        this.maid = maid;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setAmd(String amd) {
        this.amd = amd;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public synchronized String toString() {
        return new Gson().toJson(this);
    }
}
