/*
 * Sends a game switch for a live room. switchGames posts memberid and live_id to the games_switch
 * path, and the reply is parsed into a ResponseBean of LiveGameBean, the same shape
 * GamesListRequest reads.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.LiveGameBean;

public abstract class GamesSwitchRequest extends JsonApiRequest<LiveGameBean> {

    @Override
    public String getPath() {
        return "/live/api/games_switch";
    }

    @Override
    public void onRequestResult(String reqResult) {
        Type type = new TypeToken<ResponseBean<LiveGameBean>>() {
        }.getType();
        responseBean = gson.fromJson(reqResult, type);
    }

    public void switchGames(long memberid, String live_id) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        // live_id is put as given; HashMap stores a null value as null.
        map.put("live_id", live_id);
        startRequest(map);
    }

}
