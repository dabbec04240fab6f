package tv.garvoza.play.util.bridge;

import org.json.JSONObject;

/**
 * What an ad page in the room asks of the app through YXLiveObject.
 */
public interface JsCallbackListener {

    /** The page's size in CSS pixels. */
    void onResize(String width, String height);

    /** The page's function the app calls back with the ad's extra data. */
    void onRegisterCallback(String jsCallbackName);

    /** The ad was tapped; link_data and ext_data say where to go. */
    void onAdClick(JSONObject data);
}
