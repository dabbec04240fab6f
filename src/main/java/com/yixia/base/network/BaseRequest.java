/*
 * Base for typed API requests: it gathers form params and headers, builds the URL from
 * ApiConfig.baseUrl plus the subclass path and method name, and turns the parsed ResponseBean into
 * Callback calls. Subclasses supply the path, the method name and the remaining Request methods
 * such as parseResponse, whose job is to fill response. RequestManager sends getParams and
 * getHeaders and later calls deliver. If parseResponse never sets response, deliver reports a
 * fixed busy-server message.
 */
package com.yixia.base.network;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.json.BooleanAdapter;
import com.yixia.base.json.DoubleAdapter;
import com.yixia.base.json.FloatAdapter;
import com.yixia.base.json.IntegerAdapter;
import com.yixia.base.json.LongAdapter;
import com.yixia.base.network.bean.NameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseRequest<T> implements Request {

    /**
     * Adapters are registered for both the primitive and the boxed form of each type, because Gson
     * looks up int and Integer, for example, as separate types.
     */
    protected static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanAdapter())
            .registerTypeAdapter(boolean.class, new BooleanAdapter())
            .registerTypeAdapter(long.class, new LongAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(float.class, new FloatAdapter())
            .registerTypeAdapter(Float.class, new FloatAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .create();

    protected ResponseBean<T> response;

    private ApiEndpoint endpointAnnotation;

    /**
     * Returned as-is by getParams, and RequestManager appends the signing params to this same
     * list.
     */
    private List<NameValuePair> params = new ArrayList<>();

    /**
     * Stays null until the first addHeader, so getHeaders can return null.
     */
    private Map<String, String> headers;

    private Callback<T> listener;

    protected abstract String getPath();

    protected abstract String getMethodName();

    public void setListener(Callback<T> listener) {
        this.listener = listener;
    }

    public BaseRequest() {
        endpointAnnotation = this.getClass().getAnnotation(ApiEndpoint.class);
    }

    protected String getBaseUrl() {
        return ApiConfig.baseUrl;
    }

    @Override
    public String getUrl() {
        // Plain concatenation with no separators added: base "a/", path "b/" and method "c" give
        // "a/b/c"; a null baseUrl becomes the text "null".
        return String.format(Locale.CHINA, "%s%s%s", getBaseUrl(), getPath(), getMethodName());
    }

    @NonNull
    @Override
    public String getApiVersion() {
        // API 23 and above gets "1.0" and older devices get "2.0"; signed requests send this value
        // in the "g" header.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "1.0" : "2.0";
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    @Override
    public List<NameValuePair> getParams() {
        return params;
    }

    @Nullable
    @Override
    public String getAppVersion() {
        return ApiConfig.appVersion;
    }

    @NonNull
    @Override
    public String getFlavor() {
        return ApiConfig.flavor;
    }

    /**
     * Whether the request must wait for the signed session (key exchange) before it is sent.
     */
    public boolean requiresSession() {
        return false;
    }

    @Override
    public boolean prepare() {
        // Runs on the request thread, so waiting for the key exchange here blocks no UI.
        return !requiresSession() || KeyExchangeManager.getInstance().isReady();
    }

    @Override
    public void deliver() {
        if (listener != null) {
            // Both result 10000 and result 1 count as success, and only then is the data passed
            // on.
            if (response != null && (response.getResult() == 10000 || response.getResult() == 1)) {
                listener.onSuccess(response.getData());
            } else {
                if (response == null) {
                    // A fresh bean stands in when parseResponse left no response, for example
                    // because it threw.
                    response = new ResponseBean<>();
                    response.setMsg("对不起，服务器忙");
                }
                listener.onError(response.getResult(), response.getMsg());
            }
            // Runs after either onSuccess or onError; with no listener set, deliver does nothing
            // at all.
            listener.onComplete();
        }
    }

    public void addParam(String name, String value) {
        // Empty names or values are dropped silently, so an empty string can never be sent as a
        // param.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        // Values are encoded only below Android M and only for annotated classes; "a b" becomes
        // "a+b".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && endpointAnnotation != null) {
            value = URLEncoder.encode(value);
        }
        params.add(new NameValuePair(name, value));
    }

    public void addHeader(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        if (headers == null) {
            // Created lazily, so requests that never add a header keep a null map.
            headers = new ArrayMap<>();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && endpointAnnotation != null) {
            value = URLEncoder.encode(value);
        }
        headers.put(name, value);
    }

    /**
     * 请求回调
     */
    public interface Callback<T> {

        /**
         * Called last, after onSuccess or onError.
         */
        void onComplete();

        /**
         * code is the response result and errMsg is the response message.
         */
        void onError(int code, String errMsg);

        void onSuccess(T data);
    }
}
