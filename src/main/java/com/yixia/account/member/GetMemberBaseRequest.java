/*
 * Builds the request that fetches one member's detailed profile by id. The id travels as a header
 * to a fixed endpoint path, and the reply body is parsed into a YXAccountDetailBean, which is
 * stored as the request's response.
 */
package com.yixia.account.member;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberBaseService", method = "getMemberBaseByMemberId")
class GetMemberBaseRequest extends BaseAccountRequest<YXAccountDetailBean> {

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseAccountDetail(reader, gson);
    }

    @Override
    protected String getMethodName() {
        return "/user/logic/get_member_base";
    }

    /**
     * MemberService.getMemberBase calls this before enqueueing. The id is sent as decimal text, so
     * 42 becomes "42".
     */
    void addMemberId(long memberId) {
        addHeader("memberid", String.valueOf(memberId));
    }

}
