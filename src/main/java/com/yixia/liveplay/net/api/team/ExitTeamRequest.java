package com.yixia.liveplay.net.api.team;

import android.text.TextUtils;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 退出队伍 / 队长踢人请求: no member ids means the current member leaves.
 */
@ApiEndpoint(service = "/team/api_native/", method = "exit_team")
public class ExitTeamRequest extends AnswerBaseRequest<Object> {

    @Override
    protected String getMethodName() {
        return "/team/api_native/exit_team";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/team/api_native/exit_team";
    }

    public void addExitParams(String teamId, String memberIds) {
        prepareParams();
        addParam("teamId", teamId);
        addHeader("teamId", teamId);
        if (!TextUtils.isEmpty(memberIds)) {
            addParam("memberIds", memberIds);
            addHeader("memberIds", memberIds);
        }
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");
    }
}
