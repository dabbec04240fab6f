/*
 * Base for IM upstream requests. It decodes each reply into a ResponseBean and can hand a result
 * bean to a ResultCallback, which forwards it to LongLinkDispatcher on completion. setListener
 * must run before parsing, because parseResponse checks the stored callback. shouldDeliver logs
 * each round; on a null response or result 0 it waits and re-executes the same task with _s and _p
 * removed, sharing retryCount and the parameter list across rounds.
 */
package com.valvivio.im.request;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.yixia.base.network.ApiConfig;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.base.network.bean.NameValuePair;
import com.valvivio.framework.request.EncryptedRequest;
import com.valvivio.im.bean.MarsResponseBean;
import com.valvivio.im.dispatch.LongLinkDispatcher;
import tv.garvoza.base.util.LogUtil;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class MarsTask<T> extends EncryptedRequest<T>{
    /**
     * Counts shouldDeliver calls since the last non-zero result. It is volatile so a round running
     * on another thread sees the latest count.
     */
    private volatile int retryCount = 0;
    private boolean retryEnabled = true;

    BaseRequest.Callback<T> callback = null;

    @Override
    public void parseResponse (Reader data) {

        try {
            // With no response class, T is unknown at runtime, so the data field is decoded
            // without a concrete class. Otherwise a ResponseBean parameterized with
            // responseDataClass is built.
            Type type = responseDataClass() == null ? new TypeToken<ResponseBean<T>>(){}.getType() : newParameterizedType(ResponseBean.class,
                    responseDataClass());
            response = gson.fromJson(data, type);
            if (callback != null && callback instanceof ResultCallback) {
                T _data = response.getData();
                // Data that is not a MarsResponseBean is replaced by a fresh bean, so the callback
                // always receives msg and result even when the payload itself is lost.
                MarsResponseBean bean = _data instanceof MarsResponseBean ? (MarsResponseBean) _data : null;
                if (bean == null) {
                    bean = new MarsResponseBean();
                }

                bean.setMsg(response.getMsg());
                bean.setResult(response.getResult());

                ((ResultCallback)callback).setData(bean);
            }
        } catch (Exception e) {

            // On a parse failure response keeps its previous value, and the callback gets no data
            // from this round.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean shouldDeliver() {
        logRequest();
        logResult();
        if (retryEnabled) {
            // resend up to 3 times off the main thread while no valid result has arrived
            if (retryCount >= 3) {
                return false;
            }
            retryCount++;
            // A null response and a result of 0 both count as failure. Any other result resets the
            // counter, and every branch returns false.
            if (response == null || response.getResult() == 0) {
                try {
                    // On the main thread nothing is resent, yet the attempt has already been
                    // counted; elsewhere the calling thread blocks 400 ms first.
                    if (!isMainThread()) {
                        Thread.sleep(400);
                        resendWithoutSensitiveParams();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else {
                retryCount = 0;
                return false;
            }
        } else {
            return super.shouldDeliver();
        }
    }

    @Override protected String getPath() {
        // appKey fills the path segment, so the logged URL is the base URL, then appKey, then the
        // method name.
        return ApiConfig.appKey;
    }

    @Override
    public void setListener(BaseRequest.Callback<T> callback) {
        super.setListener(callback);
        this.callback = callback;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void resendWithoutSensitiveParams() {
        // The list from getParams is cleared and refilled in place without any pair named _s or
        // _p, so later rounds and logs of this task no longer include them.
        List<NameValuePair> nameValuePairList = getParams();
        List<NameValuePair> withoutSensitivePropertyNameValuePair = new ArrayList<>();
        String sensitivePropertyNames[] = new String[] { "_s", "_p" };
        for (NameValuePair nameValuePair : nameValuePairList) {
            if (!(sensitivePropertyNames[0].equals(nameValuePair.getName())
                    || sensitivePropertyNames[1].equals(nameValuePair.getName()))) {
                withoutSensitivePropertyNameValuePair.add(nameValuePair);
            }
        }
        nameValuePairList.clear();
        nameValuePairList.addAll(withoutSensitivePropertyNameValuePair);
        // Re-executes this same object, so its response, retryCount and callback carry over into
        // the next round.
        RequestManager.getInstance().execute(this);
    }

    private void logRequest() {
        StringBuilder sb = new StringBuilder();
        String prefixName = "MarsTask.onRequestResult";
        sb.append(prefixName);
        sb.append(" retry=");
        sb.append(retryCount);
        sb.append(" path=");
        sb.append(getBaseUrl());
        sb.append(getPath());
        sb.append(getMethodName());

        if (getParams() != null) {
            sb.append("\nparams=[");
            for (NameValuePair nameValuePair : getParams()) {
                sb.append(nameValuePair.getName());
                sb.append(" = ");
                // Only the values of _s and _p are masked; every other parameter value is logged
                // in full.
                sb.append("_s".equals(nameValuePair.getName()) || "_p".equals(nameValuePair.getName())
                        ? "***" : nameValuePair.getValue());
                sb.append("\n");
            }
            sb.setLength(sb.length() - 1);
            sb.append("]");
        }
        if (getHeaders() != null && getHeaders().keySet() != null) {
            sb.append("\nsensitiveParams=[");
            for (String key : getHeaders().keySet()) {
                sb.append(key);
                sb.append(" = ");
                // sensitive values are masked, only their keys are logged
                sb.append("***");
                sb.append("\n");
            }
            sb.setLength(sb.length() - 1);
            sb.append("]");
        }
        LogUtil.log("ImTaskLog", prefixName + " para=" + sb.toString());
    }
    private void logResult() {
        int retryNo = this.retryCount;

        String prefixName = "MarsTask.onRequestResult";
        StringBuilder sb = new StringBuilder();
        sb.append(prefixName);
        sb.append(" retry=" + retryNo);
        sb.append(" path=" + getBaseUrl() + getPath() + getMethodName());

        sb.append("\nresult=[" + response + "]");
        LogUtil.log("ImTaskLog",prefixName + " result=" + sb.toString());

    }

    /**
     * Holds serialized result bytes set during parsing. onSuccess and onError do nothing, so
     * onComplete is the only path to the dispatcher.
     */
    public static class ResultCallback implements BaseRequest.Callback {

        private byte[] data = null;

        private int command = -1;

        public void setData(Object data) {
            this.data = LongLinkDispatcher.serialize(data);
        }

        public ResultCallback (int cmd) {
            command = cmd;
        }

        @Override public void onSuccess(Object data) {

        }

        @Override public void onError(int errorCode, String errorMsg) {

        }

        @Override public void onComplete() {

            // Pushes under the constructor's command; if setData never ran, data is still null and
            // null is pushed.
            LongLinkDispatcher.getInstance().onPush(command, data);
        }
    }
}
