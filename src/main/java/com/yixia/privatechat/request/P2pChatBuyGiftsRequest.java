/*
 * Buys a single gift for a recipient through the pay host. The purchase fields are packed into one
 * encrypted payparams value instead of being sent as separate parameters. start fills the field
 * map, getSecParams serialises, signs and encrypts it, and the reply is parsed into a ResponseBean
 * holding a WalletBean.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import tv.garvoza.play.util.SignUtil2;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;

/**
 * 购买礼物
 */
public abstract class P2pChatBuyGiftsRequest extends BaseHttp<WalletBean> {
    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/gift/api/buy_gift");
    }

    /**
     * Device type, amount and type are always "1". updateip is passed as a number and sent in its
     * decimal string form.
     */
    public void start(long toid, long meid, int giftid, long updateip, String scid) {
        Map<String, String> data = new HashMap<>();
        data.put("toid", String.valueOf(toid));
        data.put("fromid", String.valueOf(meid));
        data.put("giftid", String.valueOf(giftid));
        data.put("updateip", String.valueOf(updateip));
        data.put("scid", scid);
        data.put("devicetype", "1");
        data.put("paytime", String.valueOf(System.currentTimeMillis()));
        data.put("amount", "1");
        data.put("type", String.valueOf(1));
        Map<String, String> pars = new HashMap<>();
        // payparams is the only parameter sent. The plain fields exist only inside the encrypted
        // string.
        pars.put("payparams", getSecParams(data));
        startRequest(pars);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    /**
     * Builds
     * "toid=..&fromid=..&giftid=..&updateip=..&scid=..&devicetype=..&paytime=..&amount=..&type=..".
     * It appends "&message=.." only when that key is present, which start never sets. The
     * signature of the whole map is added as a trailing sign field. The text is then encrypted
     * with CryptoUtil.
     */
    private String getSecParams(Map<String, String> data) {
        StringBuilder parms = new StringBuilder();
        parms.append("toid=").append(data.get("toid"));
        parms.append("&fromid=").append(data.get("fromid"));
        parms.append("&giftid=").append(data.get("giftid"));
        parms.append("&updateip=").append(data.get("updateip"));
        parms.append("&scid=").append(data.get("scid"));
        parms.append("&devicetype=").append(data.get("devicetype"));
        parms.append("&paytime=").append(data.get("paytime"));
        parms.append("&amount=").append(data.get("amount"));
        parms.append("&type=").append(data.get("type"));
        if (data.get("message") != null) {
            parms.append("&message=").append(data.get("message"));
        }
        parms.append("&sign=").append(SignUtil2.sign(data));
        String encrypt = "";
        try {
            encrypt = CryptoUtil.encrypt(parms.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }
}
