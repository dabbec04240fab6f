/*
 * Fetches an open key for a game from the fun host. loadOpenKey sends the id as game_id, and
 * onRequestResult parses the JSON reply into responseBean as a ResponseBean of OpenKeyBean,
 * leaving the use of that result to subclasses.
 */
package tv.garvoza.cardgame.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.AppUrls;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.cardgame.bean.OpenKeyBean;

public abstract class OpenKeyRequest extends JsonApiRequest<OpenKeyBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost,
                "/game_shop/appid/get_openkey");
    }

    @Override
    public void onRequestResult(String s) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so gson can build
        // the nested bean.
        Type type = new TypeToken<ResponseBean<OpenKeyBean>>() {
        }.getType();
        responseBean = gson.fromJson(s, type);
    }

    public void loadOpenKey(String gameId) {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameId);
        startRequest(map);
    }
}
