/*
 * Buys a red packet or a coupon gift through the red packet endpoint, sending all business fields
 * inside one signed, encrypted payparams value. Each buy method collects its fields into a map.
 * The matching build method writes them as a query string in a fixed order, appends a SignUtil2
 * signature over the same map, and encrypts the result with CryptoUtil before startRequest sends
 * it. The reply is parsed into a GiftBean response, and onFinish forwards it to onBuyResult, which
 * is empty here.
 */
package com.valvivio.gift.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;
import com.valvivio.gift.bean.GiftBean;
import tv.garvoza.play.util.SignUtil2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;

public class RedPacketGiftRequest extends JsonApiRequest {
    @Override
    public void onFinish(boolean result, String msg, Object data) {
        // data is cast to GiftBean, which matches the type onRequestResult parses.
        onBuyResult(result, msg, (GiftBean) data);
    }

    @Override
    public String getPath() {
        return "/gift/api/buy";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/redPacket/api/buy");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftBean>>() {
        }.getType();
        this.responseBean = new Gson().fromJson(result, type);
    }


    public void onBuyResult(boolean result, String msg, GiftBean giftInfo) {

    }

    /**
     * 发红包
     */
    public void buyRedPacketGift(String giftid, String fromid, String scid, String anchorid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("scid", scid);
        // The anchor id is stored under the key "anchor", and buildPayParams reads that same key,
        // so the two names go together.
        params.put("anchor", anchorid);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> map = new HashMap<String, String>();
        // The server receives only payparams, and the plain fields travel solely inside the
        // encrypted string.
        map.put("payparams", buildPayParams(params));
        startRequest(map);
    }

    private String buildPayParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Fields are written in the fixed order giftid, fromid, scid, paytime, anchor, using raw
        // values with no URL encoding. A null value is appended as the text "null".
        sb.append("giftid=").append(params.get("giftid"));
        sb.append("&fromid=").append(params.get("fromid"));
        sb.append("&scid=").append(params.get("scid"));
        sb.append("&paytime=").append(params.get("paytime"));
        sb.append("&anchor=").append(params.get("anchor"));
        // The signature is computed from the params map, not from the string built above.
        String sign = SignUtil2.sign(params);
        sb.append("&sign=").append(sign);
        String payParams;
        // 加密业务参数
        try {
            // If encryption throws, the stack trace is printed and payParams becomes empty, and
            // the caller still sends it.
            payParams = CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
            payParams = "";
        }
        return payParams;
    }

    /**
     * 发优惠券
     */
    public void buyCouponGift(String giftid, String fromid, String scid, String anchorid, String couponnum, String coupontype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("scid", scid);
        params.put("anchor", anchorid);
        params.put("couponnum", couponnum);
        params.put("coupontype", coupontype);
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> map = new HashMap<String, String>();
        map.put("payparams", buildCouponPayParams(params));
        startRequest(map);
    }

    /**
     * Follows the same scheme as buildPayParams but adds couponnum and coupontype after anchor.
     * The map passed to SignUtil2 also holds these two keys.
     */
    private String buildCouponPayParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("giftid=").append(params.get("giftid"));
        sb.append("&fromid=").append(params.get("fromid"));
        sb.append("&scid=").append(params.get("scid"));
        sb.append("&paytime=").append(params.get("paytime"));
        sb.append("&anchor=").append(params.get("anchor"));
        sb.append("&couponnum=").append(params.get("couponnum"));
        sb.append("&coupontype=").append(params.get("coupontype"));
        String sign = SignUtil2.sign(params);
        sb.append("&sign=").append(sign);
        String payParams;
        // 加密业务参数
        try {
            payParams = CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
            payParams = "";
        }
        return payParams;
    }

}
