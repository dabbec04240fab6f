/*
 * Posts feedback to the widget feedback path. start sends free text and a contact, while
 * reportVideo and reportMember build fixed-format report text with an empty contact. The type
 * field, "0", "4" or "3", tells the three kinds apart. A null parsed reply is replaced by a
 * ResponseBean with result 0.
 */
package com.yixia.privatechat.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.request.BaseHttp;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;

public class PrivateChatFeedbackRequest extends BaseHttp<String> {

    @Override
    public String getPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void onRequestResult(String result) {
        Type responseBeanType = new TypeToken<ResponseBean<String>>() {}.getType();
        responseBean = new Gson().fromJson(result, responseBeanType);
        // Gson returns null for empty reply text, so this branch makes responseBean non-null after
        // any parse that returns.
        if (responseBean == null) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(0);
        }
    }

    @Override
    public void onFinish(boolean success, String errorMsg, String data) {

    }

    public void start(String msg, String contacts) {
        Map<String, String> params = new HashMap<>();
        params.put("content", msg);
        params.put("contact", contacts);
        params.put("type", "0");
        // A plain feedback message has no item id, so did is sent as an empty string.
        params.put("did", "");
        startRequest(params);
    }
    public void reportVideo(long memberid, String did, String reason) {
        String reasonStr;
        // A null or empty reason adds nothing; otherwise the reason follows a semicolon. For
        // example, did "v1", member 7 and reason "spam" give the video id, then the member id,
        // then "spam".
        if (!TextUtils.isEmpty(reason)) {
            reasonStr = ";原因:" + reason;
        } else {
            reasonStr = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", "我要举报视频：" + did + ";会员ID：" + memberid + reasonStr);
        params.put("contact", "");
        params.put("type", "4");
        params.put("did", did);
        startRequest(params);
    }

    public void reportMember(long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("content", "我要举报的会员ID：" + memberId);
        params.put("contact", "");
        params.put("type", "3");
        // Here did carries the member id, the same number that appears in the content text.
        params.put("did", String.valueOf(memberId));
        startRequest(params);
    }
}
