/*
 * Sends an image reference and a title to the live API's share-to-Weibo endpoint. The two request
 * methods differ only in where the title comes from, and results reach the overridable
 * onShareResult hook.
 */
package com.yixia.live.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.R;

public class ShareImageToWeiboRequest extends JsonApiRequest<String> {

    /**
     * Passes the finished result to onShareResult, so subclasses override that method instead.
     */
    @Override
    public void onFinish(boolean success, String msg, String data) {
        onShareResult(success, msg, data);
    }

    /**
     * Empty by default, so results are ignored unless a subclass overrides this.
     */
    public void onShareResult(boolean success, String msg, String data){

    }

    @Override
    public String getPath() {
        return "/live/api/share_image_to_weibo";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        // A fresh Gson instance is created here rather than using the inherited gson field, and
        // the body is parsed as a plain String.
        responseBean = new Gson().fromJson(res, type);
    }

    public void requestShareImageDefaultTitle(String imgPeth) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("image", imgPeth);
        // The default title is a localized string resource, read at call time.
        param.put("title", ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_192));
        startRequest(param);
    }

    public void requestShareImage(String imgPeth, String title) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("image", imgPeth);
        param.put("title", title);
        startRequest(param);
    }
}
