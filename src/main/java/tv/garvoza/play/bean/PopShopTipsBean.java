package tv.garvoza.play.bean;

public class PopShopTipsBean {
    private AdListBean activity_landlord_ad;
    private String yzbGameEntrance;
    @com.google.gson.annotations.SerializedName("zhw_api_config")
    private ZhwApiConfig zhwApiConfig;
    @com.google.gson.annotations.SerializedName("game_vc_ui")
    private com.yixia.game.library.beans.GameVcUiBean gameVcUi;
    private H5Url h5wawa;
    @com.google.gson.annotations.SerializedName("hjsk_taobao_discount")
    private TaoBaoDiscount hjskTaoBaoDiscountBean;
    private GameShareInfoBean zhw_invite_config;
    @com.google.gson.annotations.SerializedName("hjsk_api_config")
    private HjskApiConfig hjskApiConfig;

    public AdListBean getActivity_landlord_ad() {
        return activity_landlord_ad;
    }

    public String getYzbGameEntrance() {
        return yzbGameEntrance;
    }

    /** config_key zhw_api_config: the coin shop page and the card game's package address. */
    public ZhwApiConfig getZhwApiConfig() {
        return zhwApiConfig;
    }

    /** config_key game_vc_ui: icons of the game pages. */
    public com.yixia.game.library.beans.GameVcUiBean getGameVcUi() {
        return gameVcUi;
    }

    /** config_key h5wawa: the catch-doll page. */
    public H5Url getH5wawa() {
        return h5wawa;
    }

    /** config_key hjsk_taobao_discount: the red-packet promo page and when it runs (seconds). */
    public TaoBaoDiscount getHjskTaoBaoDiscountBean() {
        return hjskTaoBaoDiscountBean;
    }

    /** config_key zhw_invite_config: the game invite share. */
    public GameShareInfoBean getZhw_invite_config() {
        return zhw_invite_config;
    }

    /** config_key hjsk_api_config: the quiz's voice-signal switch and its entry countdown. */
    public HjskApiConfig getHjskApiConfig() {
        return hjskApiConfig;
    }

    public static class HjskApiConfig {
        private int use_agora_signal;
        private long gold_live_countdown;

        public int getUse_agora_signal() {
            return use_agora_signal;
        }

        public long getGold_live_countdown() {
            return gold_live_countdown;
        }
    }

    public static class ZhwApiConfig {
        private String apopcoinShopAddress;
        private String doudizhu_update_url;

        public String getApopcoinShopAddress() {
            return apopcoinShopAddress;
        }

        public String getDoudizhu_update_url() {
            return doudizhu_update_url;
        }
    }

    public static class H5Url {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class TaoBaoDiscount {
        private String h5url;
        private long starttime;
        private long endtime;

        public String getH5url() {
            return h5url;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }
    }

}
