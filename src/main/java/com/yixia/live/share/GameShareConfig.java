/*
 * Process-wide holder that fetches the invite share configuration from the server. It caches that
 * configuration as JSON in preferences under "gameShareInfo", the key GameShareHelper reads when
 * building share texts. The single instance is created lazily through the nested Holder class.
 */
package com.yixia.live.share;

import com.google.gson.Gson;
import com.yixia.base.util.PreferenceHelper;

import tv.garvoza.play.api.PopShopTipsRequest2;
import tv.garvoza.play.bean.PopShopTipsBean;

public class GameShareConfig {
    private GameShareConfig() {
    }

    private static class Holder {
        /**
         * Holder is initialized on the first getInstance call, and the JVM runs class
         * initialization once, so exactly one instance exists without explicit locking.
         */
        public static final GameShareConfig INSTANCE = new GameShareConfig();
    }

    public static GameShareConfig getInstance(){
        return Holder.INSTANCE;
    }

    public void requestShareConfig(){
        PopShopTipsRequest2 popShopTipsRequest = new PopShopTipsRequest2(){

            @Override
            public void onFinish(boolean success, String message, PopShopTipsBean popShopTipsBean) {
                saveShareConfig(success, message, popShopTipsBean);
            }

            public void saveShareConfig(boolean success, String message, PopShopTipsBean popShopTipsBean){
                // The preference is written only after a successful reply with a non-null invite
                // config; any other outcome leaves the previously cached JSON in place.
                if(success && popShopTipsBean != null && popShopTipsBean.getZhw_invite_config() != null) {
                    if (success) {
                        String json = new Gson().toJson(popShopTipsBean.getZhw_invite_config());
                        PreferenceHelper.getInstance().putString("gameShareInfo", json);
                    }
                }
            }
        };
        popShopTipsRequest.loadZhwInviteConfig();
    }

}
