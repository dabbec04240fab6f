package tv.garvoza.play.util.jsbridge;

import org.json.JSONObject;

/**
 * A page action by name (for example "close") with its parameters, sent through YXLiveObject.
 */
public interface JsCallback2 {

    void call(String action, JSONObject params);
}
