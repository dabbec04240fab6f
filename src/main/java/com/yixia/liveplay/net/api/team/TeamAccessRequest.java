package com.yixia.liveplay.net.api.team;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.bean.QATeam.TeamAccessBean;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 队友答题状态请求
 */
@ApiEndpoint(service = "/team/api_native/", method = "team_access")
public class TeamAccessRequest extends AnswerBaseRequest<TeamAccessBean> {

    @Override
    protected String getMethodName() {
        return "/team/api_native/team_access";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/team/api_native/team_access";
    }

    @Override
    public Class responseDataClass() {
        return TeamAccessBean.class;
    }

    @Override
    public void prepareParams() {
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");
    }
}
