/*
 * Sends a purchase of a gift paid in popcoin and parses the reply into a wallet response.
 * buyPopcoinGift builds the form map, reading the login IP from MemberBean and the pid and online
 * status from PKIDUtil, then starts the request.
 */
package com.valvivio.gift.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.util.PKIDUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class BuyPopcoinGiftRequest extends JsonApiRequest<WalletBean> {
    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/buy_gift_popcoin");
    }


    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        this.responseBean = new Gson().fromJson(result, type);
    }

    public void buyPopcoinGift(int giftid, long toid, long fromid, int type, long popcoinPerGift, int popcoinAmount, String scid, String carouselid) {
        Map<String, String> obtainMap = new HashMap<>();
        obtainMap.put("giftid", String.valueOf(giftid));
        obtainMap.put("toid", String.valueOf(toid));
        obtainMap.put("updateip", String.valueOf(MemberBean.getInstance().getLastloginip()));
        obtainMap.put("devicetype", "1");
        obtainMap.put("fromid", String.valueOf(fromid));
        obtainMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        obtainMap.put("type", String.valueOf(type));
        // The total popcoin is the count times the per-gift price, computed as a long because
        // popcoinPerGift is long. For example, 3 gifts at 10 each sends "30".
        obtainMap.put("popcoin", String.valueOf(popcoinAmount * popcoinPerGift));
        obtainMap.put("amount", String.valueOf(popcoinAmount));//个数
        obtainMap.put("scid", scid);
        // carouselid is sent only when it is non-empty. TextUtils.isEmpty treats null and ""
        // alike, so neither adds the key.
        if (!TextUtils.isEmpty(carouselid)) {
            obtainMap.put("carouselid", carouselid);
        }
        obtainMap.put("pid", String.valueOf(PKIDUtil.getInstance().onGetPid()));
        obtainMap.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        startRequestForGift(obtainMap);
    }

}
