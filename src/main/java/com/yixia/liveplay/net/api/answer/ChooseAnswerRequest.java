/*
 * Sends the member's chosen answer for a question. The answer index, question order, scrid, scid,
 * member id and the request time in milliseconds all go as headers. The class does not override
 * responseDataClass, so it uses the base class's Object.class for response data.
 */
package com.yixia.liveplay.net.api.answer;

import com.yixia.base.network.ApiEndpoint;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveshow.AppRunState;

import tv.garvoza.base.bean.MemberBean;

/**
 * 选择答案的请求
 */
@ApiEndpoint(service = "/answer/api_native", method = "choose_answer")
public class ChooseAnswerRequest extends AnswerBaseRequest {

    @Override
    protected String getMethodName() {
        return "/answer/api_native/choose_answer";
    }

    @Override
    public String getUrl() {
        return AppRunState.javaEntry + "/answer/api_native/choose_answer";
    }

    /**
     * 该选择答案的请求,为单独的请求,没有response的解析
     *
     * @param answerIndex   要选择的答案的索引
     * @param questionOrder 当前题目的序号
     */
    public void chooseAnswer(String answerIndex, String questionOrder, String scrId, String scId) {
        addHeader("answer", answerIndex);
        addHeader("question_order", questionOrder);
        addHeader("scrid", StringUtils2.toStringSafe(scrId));
        addHeader("_memberid", MemberBean.getInstance().getMemberid() + "");
        addHeader("scid", scId);
        // The timestamp is taken when chooseAnswer is called, not when the request is sent.
        addHeader("_requesttime", System.currentTimeMillis() + "");

        prepareParams();
    }
}
