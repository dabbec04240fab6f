package com.yixia.core.view.web.callback;

import org.json.JSONObject;

public interface JsMethodCallback {

    void handle(JSONObject params);

}
