/*
 * Asks the fun host's landlord endpoint whether a user is online. load() starts the request with
 * an empty parameter map, and onRequestResult parses the JSON body into responseBean; subclasses
 * handle the result.
 */
package tv.garvoza.cardgame.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.AppUrls;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.cardgame.bean.OnLineBean;

public abstract class OnLineRequest extends JsonApiRequest<OnLineBean> {

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/landlord/is_online");
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String s) {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so gson builds a
        // ResponseBean holding an OnLineBean.
        Type type = new TypeToken<ResponseBean<OnLineBean>>() {
        }.getType();
        responseBean = gson.fromJson(s, type);
    }

    public void load() {
        Map<String, String> params = new HashMap<>();
        startRequest(params);
    }
}
