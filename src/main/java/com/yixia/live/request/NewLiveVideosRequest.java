/*
 * Loads one page of the newest live videos. The class is concrete: onFinish forwards to the empty
 * onVideosReceived hook, which callers override to receive the result.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.JsonApiRequest;

public class NewLiveVideosRequest extends JsonApiRequest<ResponseDataBean<LiveBean>> {

    /**
     * Routes the finished result to onVideosReceived, so a subclass needs to override only that
     * one method.
     */
    @Override
    public void onFinish(boolean success, String msg, ResponseDataBean<LiveBean> data) {
        onVideosReceived(success, msg, data);
    }

    /**
     * Does nothing by default, so the result is dropped unless a subclass overrides this.
     */
    public void onVideosReceived(boolean success, String msg, ResponseDataBean<LiveBean> data){

    }

    @Override
    public String getPath() {
        return "/live/api/get_new_live_videos";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
    }

    /**
     * 最新直播视频列表
     */
    public NewLiveVideosRequest requestNewLiveVideos(int page, int limit) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page));
        param.put("limit", String.valueOf(limit));
        // Every call sends _readmessage as "1" along with the paging values.
        param.put("_readmessage", "1");
        startRequest(param);
        return this;
    }

}
