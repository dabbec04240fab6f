/*
 * Binds a red packet using a redemption code or mobile number. bindRedPacket collects twelve
 * fields into a map. buildPayParams writes them into one query-style string in a fixed order,
 * appends a sign computed from the map, and encrypts the result. That ciphertext is the only
 * request parameter, payparams. The String reply goes through onFinish to the overridable
 * onBindResult hook.
 */
package tv.garvoza.play.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.AppUrls;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.util.SignUtil2;

public class RedPacketBindRequest extends JsonApiRequest {

    @Override
    public void onFinish(boolean success, String errorMsg, Object data) {
        // The cast matches the ResponseBean<String> parsed in onRequestResult.
        onBindResult(success, errorMsg, (String) data);
    }

    @Override
    public String getPath() {
        // Empty because getRequestUrl supplies the full pay-host address.
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.payHost, "/redPacket/api/bind");
    }

    @Override
    public void onRequestResult(String response) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(response, type);
    }

    /**
     * 绑定结果回调
     *
     * @param success  true:绑定成功  false:绑定失败
     * @param errorMsg 结果消息
     * @param data     结果数据
     */
    public void onBindResult(boolean success, String errorMsg, String data) {
    }

    /**
     * 构造支付参数
     *
     * @param map 包含支付参数Map，包括giftid scid，fromid
     *
     * @return 加密后的支付参数，失败时为空串
     */
    private String buildPayParams(Map<String, String> map) {
        // Fields are appended by explicit key in a fixed order, so the text does not depend on
        // HashMap iteration order. For example, toId "42" and fromId "7" start the text as
        // toid=42&fromid=7&giftid=…, and memberid repeats 42.
        StringBuilder builder = new StringBuilder();
        // A missing key gives a null value, which StringBuilder appends as the text "null".
        builder.append("toid=").append(map.get("toid"));
        builder.append("&fromid=").append(map.get("fromid"));
        builder.append("&giftid=").append(map.get("giftid"));
        builder.append("&memberid=").append(map.get("memberid"));
        builder.append("&updateip=").append(map.get("updateip"));
        builder.append("&scid=").append(map.get("scid"));
        builder.append("&devicetype=").append(map.get("devicetype"));
        builder.append("&paytime=").append(map.get("paytime"));
        builder.append("&coupontype=").append(map.get("coupontype"));
        builder.append("&code=").append(map.get("code"));
        builder.append("&mobile=").append(map.get("mobile"));
        builder.append("&timestamp=").append(map.get("timestamp"));
        // The sign is computed from the whole map, not from the text built above, and is appended
        // last.
        builder.append("&sign=").append(SignUtil2.sign(map));
        // Stays empty if encryption throws, so the request then goes out with an empty payparams.
        String result = "";
        try {
            result = CryptoUtil.encrypt(builder.toString(), ConstantKey.getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 绑定红包
     *
     * @param toId   送礼对象的ID，同时作为memberid
     * @param scid   送礼视频ID
     * @param giftId 送礼礼物ID
     * @param fromId 自己的ID
     */
    public void bindRedPacket(String updateIp, String toId, String scid, String giftId,
                              String fromId, String type, String code, String mobile, String timestamp) {
        Map<String, String> payParamsMap = new HashMap<>();
        payParamsMap.put("updateip", updateIp);
        payParamsMap.put("toid", toId);
        // memberid is given the same value as toid, as the doc comment above states.
        payParamsMap.put("memberid", toId);
        payParamsMap.put("scid", scid);
        payParamsMap.put("giftid", giftId);
        payParamsMap.put("fromid", fromId);
        payParamsMap.put("devicetype", "1");  // 设置Android设备类型
        payParamsMap.put("coupontype", type); // 设置兑换方式
        payParamsMap.put("code", code); //兑换码
        payParamsMap.put("mobile", mobile); //手机号码
        payParamsMap.put("timestamp", timestamp);
        // paytime is the current epoch time in milliseconds, set here rather than by the caller.
        payParamsMap.put("paytime", String.valueOf(System.currentTimeMillis()));
        Map<String, String> params = new HashMap<>();
        // Only the encrypted string is sent; none of the individual fields go out as plain
        // parameters.
        params.put("payparams", buildPayParams(payParamsMap));
        startRequest(params);
    }
}
