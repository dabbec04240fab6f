/*
 * Requests a free gift from the free-gift endpoint and parses the reply into a FreeCountBean
 * response. buyFreeGift takes the sender id and login IP from MemberBean, fixes the amount at 1
 * with an empty message, and hands the map to startRequestForGift.
 */
package com.valvivio.gift.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.bean.FreeCountBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * 文件描述：免费礼物请求
 */

public abstract class FreeGiftRequest extends JsonApiRequest<FreeCountBean> {


    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/buy_free_gift");
    }


    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FreeCountBean>>() {
        }.getType();
        // Uses the inherited gson field rather than a new Gson, with a TypeToken for the generic
        // FreeCountBean payload.
        this.responseBean = gson.fromJson(result, type);
    }

    public void buyFreeGift(String toid, String scid, String giftid, String carouselid) {
        Map<String, String> obtainMap = new HashMap<>();
        obtainMap.put("toid", toid);
        // Concatenating with "" turns the member id, and the login IP below, into their string
        // form.
        obtainMap.put("fromid", "" + MemberBean.getInstance().getMemberid());
        obtainMap.put("giftid", giftid);
        obtainMap.put("updateip", "" + MemberBean.getInstance().getLastloginip());
        obtainMap.put("scid", scid);
        obtainMap.put("devicetype", "1");
        obtainMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        obtainMap.put("message", "");
        obtainMap.put("amount", "1");
        // carouselid is optional and is left out when it is null or empty.
        if (!TextUtils.isEmpty(carouselid)) {
            obtainMap.put("carouselid", carouselid);
        }
        startRequestForGift(obtainMap);
    }

}
