package com.yixia.core.view.web;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.yixia.base.log.LogHelper;
import com.yixia.core.view.web.callback.JsMethodCallback;

class JsHandlerRegistry {

    private Map<String, JsMethodCallback> handlers = new HashMap<>();

    synchronized void register(String name, JsMethodCallback handler) {
        handlers.put(name, handler);
    }

    void clear() {
        handlers.clear();
    }

    void dispatch(JSONObject jsonObject) throws Exception {
        String name = jsonObject.optString("name");
        JSONObject params = jsonObject.optJSONObject("params");
        JsMethodCallback callback = handlers.get(name);
        if (callback != null) {
            callback.handle(params);
        } else {
            LogHelper.warn("JsCallJava", "unregister name : " + name);
        }
    }
}
