/*
 * Fetches message statistics, passing the caller's _readmessage flag through, and exposes the ext
 * message as the response data.
 */
package com.yixia.live.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class MessageStatRequest extends JsonApiRequest<ResponseBean.Message> {

    @Override
    public String getPath() {
        return "/message/api/get_message_stat";
    }

    @Override
    public void onRequestResult(String res) {
        Type type = new TypeToken<ResponseBean<ResponseBean.Message>>() {
        }.getType();
        responseBean = gson.fromJson(res, type);
        // ext.message overwrites data only when ext exists; otherwise data is left as Gson
        // produced it.
        if (responseBean != null && responseBean.getExt() != null) {
            responseBean.setData(responseBean.getExt().getMessage());
        }
    }


    public void requestStat(int _readmessage) {
        Map<String, String> param = new HashMap<String, String>();
        // The int is sent as decimal text, for example 1 becomes "1".
        param.put("_readmessage", String.valueOf(_readmessage));
        startRequest(param);
    }

}
