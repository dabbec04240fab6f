/*
 * Loads one member's profile into a MemberBean and also keeps the raw reply text for
 * getJsonElement. The start that takes a long runs the request on a new thread after an optional
 * delay and adds containlive. The start that takes a string runs on the caller's thread and does
 * not add containlive.
 */
package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class MemberInfoRequest extends JsonApiRequest<MemberBean> {
    private String result;

    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String result) {
        // Stored before parsing, so the raw text is kept even if fromJson throws; each reply
        // replaces it.
        this.result = result;
        Type responseBeanType = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, responseBeanType);
    }

    public String getJsonElement() {
        return result;
    }

    public void start(final long memberId, final int sleep) {
        new Thread() {
            @Override
            public void run() {
                if (sleep > 0) {
                    try {
                        sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("memberid", String.valueOf(memberId));
                params.put("containlive","1");
                startRequest(params);
            }
        }.start();

    }

    public void start(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", key);
        startRequest(params);
    }
}
