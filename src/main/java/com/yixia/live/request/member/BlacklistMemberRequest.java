package com.yixia.live.request.member;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

/**
 * Puts a member on the logged-in member's blacklist (black_members).
 */
public abstract class BlacklistMemberRequest extends JsonApiRequest<String> {
    @Override
    public String getPath() {
        return "/member/api/black_members";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = ReportMemberRequest.asText(result);
    }

    public void start(long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("blackids", String.valueOf(memberId));
        startRequest(params);
    }
}
