package com.yixia.live.request;

import com.yixia.live.request.member.ReportMemberRequest;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.JsonApiRequest;

/**
 * Saves who may see the member's distance (0 everyone, 1 friends, 2 no one) in the member's
 * settings.
 */
public abstract class UpdateLocationSettingRequest extends JsonApiRequest<String> {
    @Override
    public String getPath() {
        return "/member/api/update_member_config";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = ReportMemberRequest.asText(result);
    }

    public void start(int distanceState) {
        Map<String, String> params = new HashMap<>();
        params.put("distance_state", String.valueOf(distanceState));
        startRequest(params);
    }
}
