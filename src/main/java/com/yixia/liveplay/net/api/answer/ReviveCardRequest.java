/*
 * Spends a revive card for the given scrid and question order, sending both values and the current
 * member id as headers. The response data is parsed as ReviveCardRespData. The URL is
 * AppRunState.javaEntry plus the same route that getMethodName returns.
 */
package com.yixia.liveplay.net.api.answer;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.bean.QAData.ReviveCardRespData;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 复活卡使用请求
 */
@ApiEndpoint(service = "answer/api_native", method = "card_use")
public class ReviveCardRequest extends AnswerBaseRequest {

    @Override
    protected String getMethodName() {
        return "/answer/api_native/card_use";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/answer/api_native/card_use";
    }

    @Override
    public Class responseDataClass() {
        return ReviveCardRespData.class;
    }

    /**
     * 使用复活卡请求
     */
    public void useReviveCard(String scrid, String questionOrder) {

        addHeader("scrid", StringUtils2.toStringSafe(scrid));
        addHeader("question_order", questionOrder);
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");

        prepareParams();
    }

}
