/*
 * Ends a live broadcast. It sends the broadcast's scid, a save flag and, if one is given, a
 * livetype to the finish-live path. Gson parses the reply into a ResponseBean holding a
 * SaveVideoBean and stores it in responseBean.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.SaveVideoBean;

/**
 * 关播
 */
public abstract class FinishLiveRequest extends JsonApiRequest<SaveVideoBean> {

    @Override
    public String getPath() {
        return "/live/api/finish_live_video";
    }

    @Override
    public void onRequestResult(String json) {
        Type typeResponse = new TypeToken<ResponseBean<SaveVideoBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, typeResponse);
    }


    /**
     * Passes -1, the value the three-argument form reads as "no livetype", so that parameter is
     * left out of the request.
     */
    public void finishLive(String scid, int save) {
        finishLive(scid, save, -1);
    }

    public void finishLive(String scid, int save, int livetype) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("save", String.valueOf(save));
        // Because -1 means "omit", a caller cannot send livetype=-1; in that case the key is
        // simply absent from the map.
        if (livetype != -1) {
            params.put("livetype", String.valueOf(livetype));
        }
        startRequest(params);
    }
}
