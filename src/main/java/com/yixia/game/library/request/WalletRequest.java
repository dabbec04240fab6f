/*
 * Reads the user's simple wallet from the pay host and parses the JSON reply into a ResponseBean
 * of WalletBean. requestWalletGift sends the member id, the IP and the current time through
 * startRequestForGift.
 */
package com.yixia.game.library.request;

import android.support.v4.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class WalletRequest extends JsonApiRequest<WalletBean> {

    public void requestWalletGift(long userId, String ip) {
        // ArrayMap from the support library holds the three string parameters; the user id and the
        // millisecond time are converted to decimal strings.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("memberid", String.valueOf(userId));
        map.put("updateip", ip);
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }


    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/wallet/api/get_simple_wallet");
    }

    @Override
    public void onRequestResult(String data) {
        Type responseType = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, responseType);
    }

}
