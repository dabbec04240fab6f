/*
 * Sends a paid gift purchase to the gift buy endpoint and parses the reply into a wallet response.
 * The three public buy methods differ only in which recipient, pid and extra fields they pass. All
 * of them go through sendGiftRequest, which builds the form map and hands it to
 * startRequestForGift. The class is abstract, so callers use a subclass.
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

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class BuyGiftRequest extends JsonApiRequest<WalletBean> {
    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/buy_gift");
    }


    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        // The TypeToken captures ResponseBean<WalletBean> so Gson can build the nested generic
        // payload despite type erasure.
        this.responseBean = new Gson().fromJson(result, type);
    }

    public void buyGift(long toid, long fromid, int giftid, long ip, String scid, int amount, String source, String carouselid) {
        // A non-zero member id from PKIDUtil replaces toid as the recipient, and the caller's toid
        // is used only when that id is 0. The message is null, live fields are off (anchorid and
        // seatno -1), and pid comes from PKIDUtil.
        sendGiftRequest(PKIDUtil.getInstance().onGetMemberId() == 0 ? toid : PKIDUtil.getInstance().onGetMemberId(), fromid, giftid, ip, scid, amount, null, source, carouselid, false, -1, -1, null, PKIDUtil.getInstance().onGetPid());
    }

    public void buyGiftWithParams(long toid, long fromid, int giftid, long ip, String scid, int amount, String source, String carouselid, boolean isLiveType, long anchorid, int seatno, Map<String, String> params) {
        // Uses the same recipient rule as buyGift, but passes through the live flag, anchor, seat
        // and extra params.
        sendGiftRequest(PKIDUtil.getInstance().onGetMemberId() == 0 ? toid : PKIDUtil.getInstance().onGetMemberId(), fromid, giftid, ip, scid, amount, null, source, carouselid, isLiveType, anchorid, seatno, params, PKIDUtil.getInstance().onGetPid());
    }

    public void buyGiftSimple(long toid, long fromid, int giftid, long ip, String scid, String message, String source, String carouselid) {
        // Always uses the caller's toid and sends pid 0. It passes amount 0, which sendGiftRequest
        // turns into "1", and it passes the message through.
        sendGiftRequest(toid, fromid, giftid, ip, scid, 0, message, source, carouselid, false, -1, -1, null, 0);
    }

    /**
     * Later puts win in the map. The fixed keys go in first, then the optional carouselid and live
     * fields, then every entry of params, which can overwrite any earlier key. pid and
     * onlinestatus go in last, so params cannot override them.
     */
    private void sendGiftRequest(long toid, long fromid, int giftid, long ip, String scid, int amount, String message, String source, String carouselid, boolean isLiveType, long anchorid, int seatno, Map<String, String> params, long pid) {
        Map<String, String> obtainMap = new HashMap<>();
        obtainMap.put("toid", String.valueOf(toid));
        obtainMap.put("giftid", String.valueOf(giftid));
        obtainMap.put("updateip", String.valueOf(ip));
        obtainMap.put("scid", scid);
        obtainMap.put("devicetype", "1");
        obtainMap.put("fromid", String.valueOf(fromid));
        obtainMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        // A null message or source becomes an empty string, so both keys are always present.
        obtainMap.put("message", message == null ? "" : message);
        obtainMap.put("source", source == null ? "" : source);
        // An amount of 0 is sent as 1. For example, buyGiftSimple passes 0 and the server gets
        // "1", while 5 stays "5".
        obtainMap.put("amount", amount == 0 ? "1" : String.valueOf(amount));
        if (!TextUtils.isEmpty(carouselid)) {
            obtainMap.put("carouselid", carouselid);
        }
        // Live fields are added only when isLiveType is set, so the -1 anchorid and seatno from
        // buyGift never reach the server.
        if (isLiveType) {
            obtainMap.put("livetype", "5");
            obtainMap.put("anchorid", String.valueOf(anchorid));
            obtainMap.put("seatno", String.valueOf(seatno));
        }
        if (params != null) {
            for (String key : params.keySet()) {
                obtainMap.put(key, params.get(key));
            }
        }
        obtainMap.put("pid", String.valueOf(pid));
        obtainMap.put("onlinestatus", String.valueOf(PKIDUtil.getInstance().onGetOnlineStatus()));
        startRequestForGift(obtainMap);
    }

}
