package tv.garvoza.play.util.shop;

import org.json.JSONObject;

/**
 * What the shop page of a shop room asks of the app through YXLiveObject.
 */
public interface ShopEventListener {

    /** The product sheet was closed. */
    void onBottomViewClosed();

    /** The product the anchor sticks on top changed. */
    void onRecommendProductChanged(JSONObject data);

    /** Buy: open the product. */
    void onOpenProduct(JSONObject data);

    /** The product the anchor is explaining changed. */
    void onExplainProductChanged(JSONObject data);
}
