package com.yixia.liveplay.net.api.team;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 加入队伍请求
 */
@ApiEndpoint(service = "/team/api_native/", method = "join_team")
public class JoinTeamRequest extends AnswerBaseRequest<Object> {

    @Override
    protected String getMethodName() {
        return "/team/api_native/join_team";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/team/api_native/join_team";
    }

    public void addTeamId(String teamId) {
        prepareParams();
        addParam("teamId", teamId);
        addHeader("teamId", teamId);
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");
    }
}
