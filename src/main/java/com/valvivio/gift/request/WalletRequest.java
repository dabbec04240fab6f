/*
 * Fetches the member's wallet summary from the simple wallet endpoint and parses it into a
 * WalletBean response. requestWallet builds the form map and starts the request. The class is
 * abstract, so result handling lives in a subclass.
 */
package com.valvivio.gift.request;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 文件描述：钱包总额度请求
 */

public abstract class WalletRequest extends JsonApiRequest<WalletBean> {

    public void requestWallet(long memberid, String jsonString) {
        Map<String, String> obtainMap = new ArrayMap<>();
        obtainMap.put("memberid", String.valueOf(memberid));
        obtainMap.put("updateip", jsonString);
        // paytime is the current time in milliseconds at the moment of the call.
        obtainMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(obtainMap);
    }

    @Override
    public String getPath() {
        // The full address comes from getRequestUrl, and getPath returns null.
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/wallet/api/get_simple_wallet");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
    }

}
