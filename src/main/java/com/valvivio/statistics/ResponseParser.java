/*
 * Turns a server reply into a success flag and stores any token the reply carries. Empty text,
 * JSON that fails to parse, a null bean or a bean that is not a success all give false; a success
 * gives true whether or not a token came back.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valvivio.statistics.bean.LogResponseBean;
import com.valvivio.statistics.util.Logger;
import com.valvivio.statistics.util.TokenStore;

import java.lang.reflect.Type;

/**
 * 接口返回内容解析
 */
class ResponseParser {

    @NonNull
    private Gson gson;
    private volatile static ResponseParser instance;

    private ResponseParser() {
        gson = new Gson();
    }

    static ResponseParser getInstance() {
        if (instance == null) {
            synchronized (ResponseParser.class) {
                instance = new ResponseParser();
            }
        }
        return instance;
    }

    boolean handleResponse(@NonNull Context context, @Nullable String responseJson) {
        Logger.debug("\n-------------response-------------\n" + responseJson);
        if (TextUtils.isEmpty(responseJson)) {
            return false;
        }
        Type type = new TypeToken<LogResponseBean>() {
        }.getType();

        try {
            LogResponseBean responseBean = gson.fromJson(responseJson, type);
            if (responseBean != null && responseBean.responseSuccess()) {
                String token = responseBean.getToken();
                // An empty token in a success reply leaves the stored token unchanged.
                if (!TextUtils.isEmpty(token)) {
                    // 保存返回的token
                    TokenStore.getInstance().saveToken(context, token);
                }

                return true;
            }
        } catch (JsonSyntaxException e) {
            Logger.debug(e.getMessage());
        }

        // Also reached after a parse failure, which is only logged.
        return false;
    }
}
