/*
 * Contract between a request and RequestManager: it supplies URL, params, headers and version
 * data, and RequestManager calls prepare, then parseResponse, then deliver.
 */
package com.yixia.base.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.network.bean.NameValuePair;

import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * 请求接口
 */
public interface Request {

    String getUrl();

    @NonNull
    String getApiVersion();

    /**
     * RequestManager sends these only inside the signed payload, as JSON, not as HTTP headers.
     */
    @Nullable
    Map<String, String> getHeaders();

    @NonNull
    List<NameValuePair> getParams();

    /**
     * 是否加密
     */
    boolean isEncrypted();

    @Nullable
    String getAppVersion();

    @NonNull
    String getFlavor();

    /**
     * RequestManager.execute calls deliver only when this returns true.
     */
    boolean shouldDeliver();

    boolean prepare();

    void parseResponse(Reader reader) throws Exception;

    void deliver();
}
