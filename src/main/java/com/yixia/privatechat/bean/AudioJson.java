/*
 * Holds an audio recording's URL and length in seconds, converted to and from JSON with Gson;
 * toJson and toBean are a round trip over the two fields.
 */
package com.yixia.privatechat.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AudioJson {
    String recoderURL;
    int seconds;

    public String getRecoderURL() {
        return recoderURL;
    }

    public void setRecoderURL(String recoderURL) {
        this.recoderURL = recoderURL;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(AudioJson.this);
    }

    /**
     * Has no catch, so malformed JSON passes Gson's exception to the caller, unlike
     * MsgJson.toBean.
     */
    public static AudioJson toBean(String json) {
        Type listType = new TypeToken<AudioJson>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, listType);
    }

}
