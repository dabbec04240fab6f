/*
 * Routes a message from the page to the JsonCallback registered under its "name" field, passing
 * the nested "params" object, which is null when absent; names with no handler are only logged. A
 * missing name looks up the empty string.
 */
package com.yixia.core.view.webliveshow;

import com.yixia.base.log.LogHelper;
import com.yixia.core.view.webliveshow.callback.JsonCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("UnusedReturnValue")
class CallbackDispatcher {

    private Map<String, JsonCallback> handlers = new HashMap<>();

    void dispatch(JSONObject params) throws Exception {
        String name = params.optString("name");
        JSONObject result = params.optJSONObject("params");
        JsonCallback callback = handlers.get(name);
        if (callback != null) {
            callback.onResult(result);
            LogHelper.info("JsCallJava", "onCallback : " + result);
        } else {
            LogHelper.info("JsCallJava", "unregister name : " + name);
        }
    }
}
