/*
 * Fetches the live room configuration as a flat string map. loadRoomConfig starts the request on a
 * child thread, and processResult parses the reply into roomConfig for subclasses to read.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.custom.log.DebugLog;
import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.ApiRequest;

/**
 * 获取长连接地址
 */

public abstract class LiveRoomConfigRequest extends ApiRequest {

    /**
     * Stays null until a reply has been parsed, and keeps its previous value if parsing fails.
     */
    protected ResponseBean<Map<String,String>> roomConfig;

    public void loadRoomConfig() {
        Map<String, String> params = new HashMap<>();
        // The two extra arguments are passed as null.
        startRequestForChildThread(params, null, null);
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.apiHost, "/common/api/get_live_room_config");
    }

    @Override
    public void processResult(String result) {
        // Any parse failure is caught and printed, so a malformed reply does not escape
        // processResult.
        try {
            DebugLog.log("longCONNStr:" + result);
            Type type = new TypeToken<ResponseBean<Map<String,String>>>() {
            }.getType();
            roomConfig = new Gson().fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
