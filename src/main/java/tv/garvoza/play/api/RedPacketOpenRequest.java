/*
 * Claims a red packet. openRedPacket gathers the claim fields into a map. buildSignedParams turns
 * them into one query-style string ending in a sign value and encrypts it with CryptoUtil. The
 * result is posted as the single payparams field to a literal path on the pay host. The reply is
 * parsed into a string inside ResponseBean, and onFinish hands the outcome to onOpenResult, which
 * subclasses override.
 */
package tv.garvoza.play.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.util.SignUtil2;

/**
 * 领取红包
 */

public class RedPacketOpenRequest extends JsonApiRequest<String> {

    @Override
    public void onFinish(boolean success, String error, String result) {
        onOpenResult(success, error, result);
    }

    public void onOpenResult(boolean success, String error, String result) {

    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // The URL is built from a literal path here, so the empty string from getPath plays no
        // part in it.
        return String.format("%s%s%s",
                AppUrls.scheme,
                AppUrls.payHost,
                "/redPacket/api/open");
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);
    }

    /**
     * sign字符串参与加密字符串拼接
     */
    private String buildSignedParams(Map<String, String> params) {
        // Stays empty if encryption throws; payparams is then posted as an empty string and the
        // request still goes out.
        String result = "";
        StringBuilder sb = new StringBuilder();
        // Keys are written in this fixed order, not in HashMap iteration order. A missing value is
        // appended as the text "null", e.g. toid=null.
        sb.append("toid=").append(params.get("toid"));
        sb.append("&fromid=").append(params.get("fromid"));
        sb.append("&giftid=").append(params.get("giftid"));
        sb.append("&memberid=").append(params.get("memberid"));
        // anchorid, sharedoc and iscom are written only when non-empty, so a claim without an
        // anchor has no "&anchorid=" at all.
        if (!TextUtils.isEmpty(params.get("anchorid"))) {
            sb.append("&anchorid=").append(params.get("anchorid"));
        }
        if (!TextUtils.isEmpty(params.get("sharedoc"))) {
            sb.append("&sharedoc=").append(params.get("sharedoc"));
        }
        if (!TextUtils.isEmpty(params.get("iscom"))) {
            sb.append("&iscom=").append(params.get("iscom"));
        }
        sb.append("&updateip=").append(params.get("updateip"));
        sb.append("&scid=").append(params.get("scid"));
        sb.append("&devicetype=").append(params.get("devicetype"));
        sb.append("&paytime=").append(params.get("paytime"));
        sb.append("&timestamp=").append(params.get("timestamp"));
        sb.append("&coupontype=").append(params.get("coupontype"));
        sb.append("&isbind=").append(params.get("isbind"));

        // SignUtil2.sign receives the whole params map, including entries skipped in the string
        // above.
        sb.append("&sign=").append(SignUtil2.sign(params));
        try {
            result = CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void openRedPacket(String updateip, String toid, String scid, String giftid, String fromid, String timestamp, String coupontype, String isbind, String anchorId, String shareDoc, String isCom) {
        Map<String, String> params = new HashMap<>();
        params.put("updateip",updateip);
        params.put("toid", toid);
        // memberid is given the same value as toid, so both keys carry the receiver.
        params.put("memberid", toid);
        params.put("scid", scid);
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("anchorid", anchorId);
        params.put("sharedoc", shareDoc);
        params.put("iscom", isCom);
        // devicetype is fixed to "1" for every claim.
        params.put("devicetype", "1");
        params.put("timestamp", timestamp);
        params.put("coupontype", coupontype);
        params.put("isbind", isbind);
        // paytime is the epoch milliseconds at the moment of the call, so it differs between
        // calls.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> postParams = new HashMap<>();
        postParams.put("payparams", buildSignedParams(params));
        startRequest(postParams);
    }
}
