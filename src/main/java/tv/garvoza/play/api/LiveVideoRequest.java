/*
 * Queries the video data for one live stream, given its scid and an optional stream type. The
 * reply is parsed into a ResponseBean of LiveBean, and onFinish passes it, already typed, to the
 * overridable onLiveVideoResult hook.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public class LiveVideoRequest extends JsonApiRequest<LiveBean> {

    /**
     * Parameter name for the stream type; it is only added when a type other than -1 is given.
     */
    private static final String LIVE_TYPE = "livetype";

    @Override
    public void onFinish(boolean success, String errorMsg, LiveBean data) {
        onLiveVideoResult(success, errorMsg, data);
    }

    @Override
    public String getPath() {
        return "/live/api/get_live_video";
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(response, type);
    }

    /**
     * 直播视频数据回调
     *
     * @param success 是否成功
     * @param errMsg  消息
     * @param data    数据
     */
    public void onLiveVideoResult(boolean success, String errMsg, LiveBean data) {
    }

    /**
     * 查询LiveVideo
     *
     * @param scid 唯一标识
     */
    public void queryLiveVideo(String scid) {
        // -1 is the sentinel for "no type", so only scid is sent.
        queryLiveVideoOfType(scid, -1);
    }

    /**
     * 查询LiveVideo
     *
     * @param scid     唯一标识
     * @param livetype 直播流的类型，-1时不传
     */
    public void queryLiveVideoOfType(String scid, int livetype) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        // -1 omits the parameter, and any other value, 0 included, is sent as text. For example,
        // scid "abc" with livetype 2 sends scid=abc and livetype=2, while livetype -1 sends only
        // scid=abc.
        if (livetype != -1) {
            params.put(LIVE_TYPE, String.valueOf(livetype));
        }
        startRequest(params);
    }
}
