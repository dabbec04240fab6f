/*
 * Pages through the recorded events of a replay. Each call sends the scid, a fixed limit of 20 and
 * a ts timestamp to the playback host instead of the default URL. Gson parses the reply into a
 * ResponseDataBean of PlaybackEventBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.PlaybackEventBean;

/**
 * 回放数据
 */
public abstract class PlaybackEventRequest extends JsonApiRequest<ResponseDataBean<PlaybackEventBean>> {

    private long lastTimestamp;

    @Override
    public String getPath() {
        return "/live/api/get_playback_event";
    }

    @Override
    public String getRequestUrl() {
        // %s%s%s joins scheme, playbackHost and path with nothing between them, so any separator
        // must already be part of those values.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.playbackHost, getPath());
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PlaybackEventBean>>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    public void loadPlaybackEvents(String scid, long lastTimestamp) {
        // Keeps the ts of the page most recently requested; each call overwrites it.
        this.lastTimestamp = lastTimestamp;
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        map.put("limit", "20");
        map.put("ts", String.valueOf(lastTimestamp));
        startRequest(map);
    }
}
