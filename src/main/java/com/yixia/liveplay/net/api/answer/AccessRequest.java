/*
 * Asks whether the current member may take part in answering for a given scid, and parses the
 * response data as QualifiedRespData. Both scid and the member id travel as headers rather than
 * parameters. The URL is AppRunState.javaEntry plus the same route that getMethodName returns.
 */
package com.yixia.liveplay.net.api.answer;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.liveplay.bean.QAData.QualifiedRespData;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 答题资格请求
 */
@ApiEndpoint(service = "/answer/api_native", method = "access")
public class AccessRequest extends AnswerBaseRequest {

    @Override
    protected String getMethodName() {
        return "/answer/api_native/access";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/answer/api_native/access";
    }

    @Override
    public Class responseDataClass() {
        return QualifiedRespData.class;
    }

    public void requestAccess(String scid) {
        addHeader("scid", scid);
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");

        prepareParams();
    }
}
