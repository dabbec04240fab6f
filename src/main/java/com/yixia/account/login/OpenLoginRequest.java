/*
 * Defines third-party login. SocialLoginManager passes a YXSocialBean plus a numeric platform code
 * to addParams, which puts every profile field on the request as a header. parseResponse reads the
 * reply as a YXLoginBean.
 */
package com.yixia.account.login;

import android.support.annotation.NonNull;

import com.yixia.account.AccountResponseParser;
import com.yixia.account.BaseAccountRequest;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.ApiEndpoint;

import java.io.Reader;

@ApiEndpoint(service = "com.yixia.user.logic.api.YiXiaMemberLoginService", method = "openLogin")
class OpenLoginRequest extends BaseAccountRequest<YXLoginBean> {

    @Override
    protected String getMethodName() {
        return "/user/logic/open_login";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        response = AccountResponseParser.parseLogin(reader, gson);
    }

    /**
     * type is the platform code chosen by SocialLoginManager. For example, a call from loginWithQq
     * passes 1, which is sent as the text "1".
     */
    void addParams(@NonNull YXSocialBean bean, int type) {
        addHeader("type", String.valueOf(type));
        addHeader("openId", bean.getOpenId());
        addHeader("uid", bean.getUid());
        addHeader("nickname", bean.getNickname());
        addHeader("avatar", bean.getAvatar());
        addHeader("token", bean.getToken());
        addHeader("location", bean.getLocation());
        addHeader("icon", bean.getIcon());
        addHeader("desc", bean.getDesc());
        // Counts and gender are sent as their text form, so a follow count of 120 becomes "120".
        addHeader("followCount", String.valueOf(bean.getFollowCount()));
        addHeader("fansCount", String.valueOf(bean.getFansCount()));
        addHeader("gender", String.valueOf(bean.getGender()));
        // The boolean is encoded as "1" or "0" rather than "true" or "false".
        addHeader("isV", bean.isV() ? "1" : "0");
        addHeader("birthday", String.valueOf(bean.getBirthday()));
    }

}
