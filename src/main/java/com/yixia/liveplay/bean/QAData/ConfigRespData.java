/*
 * Carries a configuration response mapped by Gson: a channel number, play, websocket and H5 URLs,
 * and a client type string. Fields start at 0 or the empty string. Because the implicit
 * no-argument constructor runs these initializers, any key missing from the JSON leaves its
 * default in place.
 */
package com.yixia.liveplay.bean.QAData;

import com.google.gson.annotations.SerializedName;

public class ConfigRespData {
    /**
     * The JSON key is "channel", while the field, getter, setter and toString label all use
     * channe.
     */
    @SerializedName("channel")
    private int    channe         = 0;
    @SerializedName("play_url")
    private String play_url       = "";
    @SerializedName("websocket_url")
    private String websocket_url  = "";
    @SerializedName("h5_url")
    private String h5_url         = "";
    @SerializedName("use_client_type")
    private String use_client_type="";
    @SerializedName("share_info")

    public int getChanne() {
        return channe;
    }

    public void setChanne(int channe) {
        this.channe = channe;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getWebsocket_url() {
        return websocket_url;
    }

    public void setWebsocket_url(String websocket_url) {
        this.websocket_url = websocket_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getUse_client_type() {
        return use_client_type;
    }

    public void setUse_client_type(String use_client_type) {
        this.use_client_type = use_client_type;
    }

    @Override
    public String toString() {
        return "ConfigRespData{" +
                "channe=" + channe +
                ", play_url='" + play_url + '\'' +
                ", websocket_url='" + websocket_url + '\'' +
                ", h5_url='" + h5_url + '\'' +
                ", use_client_type='" + use_client_type + '\'' +
                '}';
    }
}
