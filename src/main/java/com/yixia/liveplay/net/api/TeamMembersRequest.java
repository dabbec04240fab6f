package com.yixia.liveplay.net.api;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

@ApiEndpoint(service = "/team/api_native/", method = "get_team_members")
public class TeamMembersRequest extends AnswerBaseRequest {
    @Override
    protected String getMethodName() {
        return null;
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/team/api_native/get_team_members";
    }

    @Override
    public Class responseDataClass() {
        return TeamBean.class;
    }

    /**
     * 获取队伍成员请求
     */
    public void requestTeamMembers(String invitationCode) {
        prepareParams();
        addParam("teamId", invitationCode);
        addHeader("teamId", invitationCode);
        addHeader("_memberid", MemberBean.getInstance().getMemberid()+"");
    }
}
