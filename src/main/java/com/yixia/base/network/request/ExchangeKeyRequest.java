/*
 * Builds the request for the method path under the app-key path, sends its parameters unencrypted,
 * and parses the reply into a ResponseBean of ExchangeKeyBean. When the reply's result code is
 * 10000, its two values are passed to YiXiaSDK as key and session, and the whole bean is cached as
 * JSON in CacheStore.
 */
package com.yixia.base.network.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.util.CacheStore;
import com.yixia.base.network.ApiConfig;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.bean.ExchangeKeyBean;
import com.yixia.base.network.bean.NameValuePair;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换key请求类
 */
public class ExchangeKeyRequest extends BaseRequest<ExchangeKeyBean> {

    private List<NameValuePair> params = new ArrayList<>();

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument at run time, so data is
        // parsed as ExchangeKeyBean rather than Gson's default map type.
        Type type = new TypeToken<ResponseBean<ExchangeKeyBean>>() {
        }.getType();
        response = gson.fromJson(reader, type);
        // Any other result code leaves SDK state and the cache untouched, but response is still
        // assigned so callers can read the code.
        if (response.getResult() == 10000) {
            // 更新key和sid
            ExchangeKeyBean data = response.getData();
            YiXiaSDK.updateKey(data.getX());
            YiXiaSDK.updateSession(data.getS());
            // 保存到本地
            CacheStore.getInstance().put("yxs.k", gson.toJson(data));
        }
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    protected String getPath() {
        return ApiConfig.appKey;
    }

    @Override
    protected String getMethodName() {
        return "/rpcagent/hands/shake";
    }

    @NonNull
    @Override
    public List<NameValuePair> getParams() {
        return params;
    }

    @Override
    public void addParam(String key, String value) {
        // Pairs with a null or empty key or value are dropped silently, so params never holds
        // blank entries.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.add(new NameValuePair(key, value));
        }
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public boolean shouldDeliver() {
        return true;
    }
}
