/*
 * Reads game-shop configuration from a literal path on the fun host. The two loaders differ only
 * in the config_key they send, one for the coin configuration and one for the entrance type. Both
 * replies are parsed into a PopShopTipsBean.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.PopShopTipsBean;

public abstract class PopShopTipsRequest extends JsonApiRequest<PopShopTipsBean> {

    public PopShopTipsRequest() {

    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The whole URL is built here from a literal path, so the value getPath returns takes no
        // part in it.
        return String.format("%s%s%s",
                AppUrls.scheme,
                AppUrls.funHost,
                "/game_shop/api_config/get");
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<PopShopTipsBean>>() {
        }.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 请求游戏币配置
     *
     */
    public void loadCoinsConfig() {
        Map<String, String> params = new HashMap<>();
        // This key string is the only thing separating this request from loadEntranceConfig.
        params.put("config_key", "yzb_game_coins");
        startRequest(params);
    }


    /**
     * 请求入口类型
     *
     */
    public void loadEntranceConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("config_key", "yzb_game_entrance");
        startRequest(params);
    }
}
