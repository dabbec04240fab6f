package com.yixia.live.request.member;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

/**
 * Reports a member through the feedback service as a member report (type 3, did = the member),
 * with the reason the screen chose (1..4).
 */
public abstract class ReportMemberRequest extends JsonApiRequest<String> {
    @Override
    public String getPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = asText(result);
    }

    public void start(long memberId, int reportType) {
        Map<String, String> params = new HashMap<>();
        params.put("content", "我要举报的会员ID：" + memberId + ";原因:" + reportType);
        params.put("contact", "");
        params.put("type", "3");
        params.put("did", String.valueOf(memberId));
        params.put("reason", String.valueOf(reportType));
        startRequest(params);
    }

    /** The reply with its data, whatever its JSON shape, kept as text. */
    public static ResponseBean<String> asText(String result) {
        Type type = new TypeToken<ResponseBean<JsonElement>>() {
        }.getType();
        ResponseBean<JsonElement> raw = gson.fromJson(result, type);
        ResponseBean<String> bean = new ResponseBean<>();
        bean.setResult(raw.getResult());
        bean.setMsg(raw.getMsg());
        if (raw.getData() != null && !raw.getData().isJsonNull()) {
            bean.setData(raw.getData().isJsonPrimitive() ? raw.getData().getAsString() : raw.getData().toString());
        }
        return bean;
    }
}
