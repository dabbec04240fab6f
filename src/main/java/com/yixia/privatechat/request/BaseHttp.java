/*
 * Base for async requests whose JSON reply is turned into a ResponseBean. processResult first lets
 * the subclass parse the reply in onRequestResult, then falls back to a generic Gson parse if the
 * subclass left responseBean null. onRequestFinish then hands success, message and data to
 * onFinish. The responseBean field is the state shared between these steps, and processResult must
 * run before onRequestFinish for onFinish to see parsed data.
 */
package com.yixia.privatechat.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.R;
import com.valvivio.framework.AppUrls;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ResourceUtil;

public abstract class BaseHttp<T> extends AsyncRequest {
    //请求结果
    protected ResponseBean<T> responseBean;

    /**
     * 请求的全路径
     */
    @Override
    public String getRequestUrl() {
        // Concatenates scheme, API host and the subclass path. Subclasses that talk to other hosts
        // override this method instead.
        return String.format("%s%s%s", AppUrls.scheme, AppUrls.apiHost, getPath());
    }

    /**
     * 接口路径
     */
    public abstract String getPath();

    @Override
    public void processResult(String result) {

        // Any exception, whether from the subclass parser or from Gson, replaces the bean with a
        // failure (result 0) carrying a localised error message. This way onFinish still receives
        // a usable bean.
        try {
            onRequestResult(result);

            // Only reached when the subclass did not build its own bean.
            if (responseBean == null) {
                Type type = new TypeToken<ResponseBean<T>>() {
                }.getType();
                responseBean = new Gson().fromJson(result, type);
            }
        } catch (Exception e) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(0);
            responseBean.setMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2399));
            e.printStackTrace();
        }
    }

    /**
     * 请求完成后 调用此方法
     */
    @Override
    protected void onRequestFinish() {
        try {
            // A missing bean is reported as a failed response. Exceptions thrown inside onFinish
            // are caught and only printed.
            if (responseBean == null) {
                responseBean = new ResponseBean<>();
                responseBean.setResult(0);
                responseBean.setMsg(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2399));
            }
            onFinish(responseBean.isSuccess(), responseBean.getMsg(), responseBean.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义解析结果
     */
    public abstract void onRequestResult(String result);

    /**
     * 请求完成后的回调
     *
     * @param success
     * @param msg
     * @param data
     */
    public abstract void onFinish(boolean success, String msg, T data);
}
