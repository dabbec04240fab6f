/*
 * Checks the app version against the gold API and parses the reply into a ResponseBean of
 * CheckVersionModel. checkVersion sends no parameters; a subclass handles the decoded result.
 */
package com.yixia.liveshow.request;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.model.CheckVersionModel;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class CheckVersionRequest extends JsonApiRequest<CheckVersionModel> {

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/common/goldapi/check_version";
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public void onRequestResult(String result) {

        // The TypeToken preserves the generic response type that a class literal would lose to
        // erasure.
        Type type = new TypeToken<ResponseBean<CheckVersionModel>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);

    }

    public void checkVersion() {
        // The empty map sends no form fields while still going through the base startRequest path.
        startRequest(new HashMap<String, String>());
    }
}
