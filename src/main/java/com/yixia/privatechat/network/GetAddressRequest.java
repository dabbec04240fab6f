/*
 * Requests location data for one member from the game host and parses the reply into a
 * GetAddressBean held in responseBean; start sends only the member id.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.bean.GetAddressBean;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 用于获取用户当前地址信息
 */

public abstract class GetAddressRequest extends JsonApiRequest<GetAddressBean> {

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.funHost, "/game_shop/api_location/location");
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<GetAddressBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public void start(long member_id) {
        Map<String, String> params = new HashMap<>();
        // The long is written in decimal, so any value, including 0 or a negative number, is sent
        // as is.
        params.put("member_id", String.valueOf(member_id));

        startRequest(params);

    }

}
