/*
 * Fetches share data for a team, sending both memberid and teamid, and parses the reply into a
 * ResponseBean holding a TeamShareBean. As with the other requests here, the full URL is
 * AppRunState.baseEntry plus a fixed route and getPath stays empty. Callers subclass this abstract
 * class.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveplay.bean.TeamShareBean;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class TeamShareRequest extends JsonApiRequest<TeamShareBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/get_team_share";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<TeamShareBean>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestTeamShare(String memberId, String teamId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", memberId);
        params.put("teamid", teamId);
        startRequest(params);
    }
}
