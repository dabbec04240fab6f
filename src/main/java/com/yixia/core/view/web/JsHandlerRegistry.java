/*
 * Keeps a name-to-JsHandler map and routes each page message, a JSON object with name and params
 * fields, to the handler registered under that name.
 */
package com.yixia.core.view.web;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.yixia.base.log.LogHelper;
import com.yixia.game.library.view.web.listener.JsHandler;

class JsHandlerRegistry {

    private Map<String, JsHandler> handlers = new HashMap<>();

    synchronized void register(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    void clear() {
        handlers.clear();
    }

    void dispatch(JSONObject jsonObject) throws Exception {
        String name = jsonObject.optString("name");
        JSONObject params = jsonObject.optJSONObject("params");
        // A missing name gives an empty string, and names with no handler are only logged.
        JsHandler callback = handlers.get(name);
        if (callback != null) {
            callback.handle(params);
        } else {
            LogHelper.warn("JsCallJava", "unregister name : " + name);
        }
    }
}
