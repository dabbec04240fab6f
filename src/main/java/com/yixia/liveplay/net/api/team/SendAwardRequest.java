package com.yixia.liveplay.net.api.team;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.bean.QATeam.TeamAwardBean;
import com.yixia.liveplay.net.api.answer.AnswerBaseRequest;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 队伍奖励请求: type 1 coins, 2 cash, with the show's total amount.
 */
@ApiEndpoint(service = "/team/api_native/", method = "send_award")
public class SendAwardRequest extends AnswerBaseRequest<TeamAwardBean> {

    @Override
    protected String getMethodName() {
        return "/team/api_native/send_award";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/team/api_native/send_award";
    }

    @Override
    public Class responseDataClass() {
        return TeamAwardBean.class;
    }

    public void addAwardParams(int type, String amount) {
        prepareParams();
        addParam("type", type + "");
        addHeader("type", type + "");
        addParam("amount", amount);
        addHeader("amount", amount);
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");
    }
}
