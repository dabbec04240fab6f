/*
 * Receives the params object of a page message routed by name.
 */
package com.yixia.game.library.view.web.listener;

import org.json.JSONObject;

public interface JsHandler {

    void handle(JSONObject params);

}
