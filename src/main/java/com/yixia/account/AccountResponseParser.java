package com.yixia.account;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.ResponseBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Parses the account service replies ({result, msg, data}) into ResponseBean of the reply type.
 */
public class AccountResponseParser {

    private static final Type LOGIN_TYPE = new TypeToken<ResponseBean<YXLoginBean>>() {
    }.getType();

    private static final Type ACCOUNT_TYPE = new TypeToken<ResponseBean<YXAccountBean>>() {
    }.getType();

    private static final Type ACCOUNT_DETAIL_TYPE = new TypeToken<ResponseBean<YXAccountDetailBean>>() {
    }.getType();

    public static ResponseBean<YXLoginBean> parseLogin(Reader reader, Gson gson) {
        return gson.fromJson(reader, LOGIN_TYPE);
    }

    public static ResponseBean<YXAccountBean> parseAccount(Reader reader, Gson gson) {
        return gson.fromJson(reader, ACCOUNT_TYPE);
    }

    public static ResponseBean<YXAccountDetailBean> parseAccountDetail(Reader reader, Gson gson) {
        return gson.fromJson(reader, ACCOUNT_DETAIL_TYPE);
    }

    /**
     * The device token map travels as one JSON object text.
     */
    public static String encodeTokenData(HashMap<String, String> tokenData) {
        return new Gson().toJson(tokenData);
    }
}
