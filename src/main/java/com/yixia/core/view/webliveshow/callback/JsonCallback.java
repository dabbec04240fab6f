/*
 * Callback interface that receives one JSON object as its result.
 */
package com.yixia.core.view.webliveshow.callback;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(JSONObject json);
}
