/*
 * Fetches the game list for a live room. requestGames posts memberid and live_id to the games_list
 * path, and onRequestResult parses the reply into a ResponseBean of LiveGameBean for the base
 * request class.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.LiveGameBean;

public abstract class GamesListRequest extends JsonApiRequest<LiveGameBean> {

    @Override
    public String getPath() {
        return "/live/api/games_list";
    }

    @Override
    public void onRequestResult(String reqResult) {
        Type type = new TypeToken<ResponseBean<LiveGameBean>>() {
        }.getType();
        responseBean = gson.fromJson(reqResult, type);
    }

    public void requestGames(long memberid, String live_id) {
        Map<String, String> map = new HashMap<>();
        // memberid goes out as its decimal string, so 1024 becomes "1024".
        map.put("memberid", String.valueOf(memberid));
        map.put("live_id", live_id);
        startRequest(map);
    }

}
