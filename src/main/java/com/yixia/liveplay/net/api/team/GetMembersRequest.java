/*
 * Builds the request for a team's member list, sending to the team members path and reading the
 * reply as a TeamBean; requestTeamMembers fills in the member id and team id before sending.
 */
package com.yixia.liveplay.net.api.team;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.bean.QATeam.TeamBean;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

@ApiEndpoint(service = "/team/api_native/", method = "get_team_members")
public class GetMembersRequest extends AnswerBaseRequest<TeamBean> {
    @Override
    protected String getMethodName() {
        return null;
    }

    @Override
    public String getUrl() {
        // Full URL is the javaEntry base plus the same path as the annotation.
        return AppRunState.javaEntry + "/team/api_native/get_team_members";
    }

    @Override
    public Class responseDataClass() {
        return TeamBean.class;
    }

    /**
     * 当前用户所在队伍的成员请求
     */
    @Override
    public void prepareParams() {
        // Concatenating with an empty string turns the member id into text.
        addHeader("_memberid", MemberBean.getInstance().getMemberid()+"");
    }

    /**
     * 获取队伍成员请求
     */
    public void requestTeamMembers(String invitationCode) {
        prepareParams();
        // The invitation code serves as teamId, sent both as parameter and header.
        addParam("teamId", invitationCode);
        addHeader("teamId", invitationCode);
        addHeader("_memberid", MemberBean.getInstance().getMemberid()+"");
    }
}
