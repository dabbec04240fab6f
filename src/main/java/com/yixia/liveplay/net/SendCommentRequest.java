/*
 * Posts a comment for the given scid and stores the parsed ResponseBean of CommentBean in
 * responseBean. The URL comes from AppRunState.baseEntry plus a fixed route.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveplay.bean.CommentBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class SendCommentRequest extends JsonApiRequest<CommentBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/send_comment";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void sendComment(String scid, String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        // String.valueOf turns a null message into the text "null", so the map never holds a null
        // value.
        params.put("comment", String.valueOf(message));
        startRequest(params);
    }
}
