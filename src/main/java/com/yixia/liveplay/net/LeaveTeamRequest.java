/*
 * Asks the server to remove a team member, sending the given id as teammemberid, and parses the
 * reply into a ResponseBean with String data. getRequestUrl builds the whole address from
 * AppRunState.baseEntry, which leaves getPath empty.
 */
package com.yixia.liveplay.net;

import com.google.gson.reflect.TypeToken;
import com.yixia.liveshow.AppRunState;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.JsonApiRequest;

public abstract class LeaveTeamRequest extends JsonApiRequest<String> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return AppRunState.baseEntry + "/goldapp/api/leave_team";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {}.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void requestLeaveTeam(String teammemberid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teammemberid", teammemberid);
        startRequest(params);
    }
}
