/*
 * Requests the ticket for claiming a red packet. The claim fields are gathered, joined in a fixed
 * order with a sign value and encrypted with CryptoUtil. The result is posted as payparams to a
 * literal path on the pay host. The reply is parsed into a TicketBean, which onFinish passes to
 * onTicketResult.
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
import tv.garvoza.play.bean.TicketBean;
import tv.garvoza.play.util.SignUtil2;

/**
 * 获取领取红包的令牌
 */

public class RedPacketTicketRequest extends JsonApiRequest<TicketBean> {

    @Override
    public void onFinish(boolean success, String error, TicketBean result) {
        onTicketResult(success, error, result);
    }

    public void onTicketResult(boolean success, String error, TicketBean bean) {

    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        // This is the same literal path that RedPacketOpenRequest posts to; the payload lacks
        // isbind and the reply is parsed as a TicketBean.
        return String.format("%s%s%s",
                AppUrls.scheme,
                AppUrls.payHost,
                "/redPacket/api/open");
    }

    @Override
    public void onRequestResult(String json) {
        Type type = new TypeToken<ResponseBean<TicketBean>>() {
        }.getType();
        responseBean = new Gson().fromJson(json, type);

    }

    /**
     * sign字符串参与加密字符串拼接
     */
    private String buildSignedParams(Map<String, String> params) {
        // Left empty when encryption throws, and that empty string is what gets posted as
        // payparams.
        String result = "";
        StringBuilder sb = new StringBuilder();
        // Keys are appended in this fixed order regardless of map order; absent values are printed
        // as "null".
        sb.append("toid=").append(params.get("toid"));
        sb.append("&fromid=").append(params.get("fromid"));
        sb.append("&giftid=").append(params.get("giftid"));
        sb.append("&memberid=").append(params.get("memberid"));
        // The optional anchorid, sharedoc and iscom appear only when non-empty.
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
        // Unlike the open request, no isbind field is written before the sign.
        sb.append("&coupontype=").append(params.get("coupontype"));

        // The sign is computed from the full map, not from the string built above.
        sb.append("&sign=").append(SignUtil2.sign(params));
        try {
            result = CryptoUtil.encrypt(sb.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void openRedPacketTicket(String updateip, String toid, String scid, String giftid, String fromid, String timestamp, String coupontype, String anchorId, String shareDoc, String isCom) {
        Map<String, String> params = new HashMap<>();
        params.put("updateip",updateip);
        params.put("toid", toid);
        // memberid is set to the same value as toid.
        params.put("memberid", toid);
        params.put("scid", scid);
        params.put("giftid", giftid);
        params.put("fromid", fromid);
        params.put("anchorid", anchorId);
        params.put("sharedoc", shareDoc);
        params.put("iscom", isCom);
        params.put("devicetype", "1");
        params.put("timestamp", timestamp);
        params.put("coupontype", coupontype);
        // paytime is the epoch milliseconds at the moment this method runs.
        params.put("paytime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> postParams = new HashMap<>();
        postParams.put("payparams", buildSignedParams(params));
        startRequest(postParams);
    }
}
