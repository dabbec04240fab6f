package tv.garvoza.play.overlay;

import android.content.res.Configuration;
import android.view.View;

import tv.garvoza.base.bean.LiveBean;

/**
 * The shop overlay of a product room: active while the room carries a product and the shop views
 * are in the window. The overlay is a portrait layout, so it hides in landscape.
 */
public class LiveShopPresenter {

    private final LiveBean liveBean;
    private final View shopView;
    private boolean recommendShown;

    public LiveShopPresenter(LiveBean liveBean, View shopView) {
        this.liveBean = liveBean;
        this.shopView = shopView;
    }

    /** Whether the recommended-product card was shown when the room was bound. */
    public void setRecommendShown(boolean recommendShown) {
        this.recommendShown = recommendShown;
    }


    public boolean isActive() {
        return liveBean != null && liveBean.getWith_product() == 1
                && shopView.getWindowToken() != null;
    }

    public void onConfigurationChanged() {
        boolean landscape = shopView.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        shopView.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }
}
