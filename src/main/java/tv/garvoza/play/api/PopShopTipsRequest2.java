/*
 * Loads named configuration entries from the fun host's config endpoint. There are seven loader
 * methods, and each sends the same node value with a different config_key. All replies are parsed
 * the same way, into a ResponseBean of PopShopTipsBean. One instance has a single responseBean, so
 * each parsed reply replaces the one before it, and the loader that started a request is not
 * recorded.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.play.bean.PopShopTipsBean;

public abstract class PopShopTipsRequest2 extends JsonApiRequest<PopShopTipsBean> {

    @Override
    public String getPath() {
        // Returns null because the full address, path included, comes from getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Scheme, fun host and path are joined with no separator.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_config/get_config");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<PopShopTipsBean>>() {
        }.getType();
        // The same bean type is used whichever config_key was requested, so the caller must know
        // which loader produced the reply.
        responseBean = gson.fromJson(response, type);
    }

    /**
     * 加载h5wawa配置
     */
    public void loadH5WawaConfig() {
        // Each loader builds a new map, so parameters from one call never carry over into the
        // next.
        Map<String, String> params = new HashMap<>();
        // node stays the same across all loaders; only config_key below selects the entry.
        params.put("node", "fast_config");
        params.put("config_key", "h5wawa");
        startRequest(params);
    }

    /**
     * 加载game_vc_ui配置
     */
    public void loadGameVcUiConfig() {
        Map<String, String> params = new HashMap<>();
        // Same node as the other loaders; config_key picks game_vc_ui.
        params.put("node", "fast_config");
        params.put("config_key", "game_vc_ui");
        startRequest(params);
    }

    /**
     * 加载zhw_api_config配置
     */
    public void loadZhwApiConfig() {
        Map<String, String> params = new HashMap<>();
        // Same node; config_key picks zhw_api_config.
        params.put("node", "fast_config");
        params.put("config_key", "zhw_api_config");
        startRequest(params);
    }

    /**
     * 加载activity_landlord_ad配置
     */
    public void loadActivityLandlordAd() {
        Map<String, String> params = new HashMap<>();
        // Same node; config_key picks activity_landlord_ad.
        params.put("node", "fast_config");
        params.put("config_key", "activity_landlord_ad");
        startRequest(params);
    }

    /**
     * 加载hjsk_taobao_discount配置
     */
    public void loadHjskTaobaoDiscount() {
        Map<String, String> params = new HashMap<>();
        // Same node; config_key picks hjsk_taobao_discount.
        params.put("node", "fast_config");
        params.put("config_key", "hjsk_taobao_discount");
        startRequest(params);
    }

    /**
     * 加载hjsk_api_config配置
     */
    public void loadHjskApiConfig() {
        Map<String, String> params = new HashMap<>();
        // Same node; config_key picks hjsk_api_config.
        params.put("node", "fast_config");
        params.put("config_key", "hjsk_api_config");
        startRequest(params);
    }

    /**
     * 加载zhw_invite_config配置
     */
    public void loadZhwInviteConfig() {
        Map<String, String> params = new HashMap<>();
        // Same node; config_key picks zhw_invite_config.
        params.put("node", "fast_config");
        params.put("config_key", "zhw_invite_config");
        startRequest(params);
    }
}
