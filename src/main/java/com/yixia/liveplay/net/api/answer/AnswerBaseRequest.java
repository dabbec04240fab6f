/*
 * Shared base for the answer requests. It marks them as encrypted, logs results that are not
 * successes, retries failures and hands the final result to the main thread. In shouldDeliver, a
 * null or zero result strips the _s and _p parameters, runs the same request again and holds back
 * delivery. Any other result resets the retry count and lets the parent decide. deliver then runs
 * the parent's delivery once per instance, on the Android main thread.
 */
package com.yixia.liveplay.net.api.answer;

import com.yixia.base.network.RequestManager;
import com.yixia.base.network.bean.NameValuePair;
import com.yixia.libs.android.log.Logger;
import com.valvivio.framework.request.EncryptedRequest;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public abstract class AnswerBaseRequest<T> extends EncryptedRequest<T> {

    private boolean subscribed;
    private int[] retryCodes = {
            15001, 15002, 15003, 15004, 15005, 15006
    };
    private volatile int retryCount = 0;
    private boolean retryEnabled = true;


    @Override
    public boolean isEncrypted() {
        return true;
    }

    /**
     * 子类设置参数时调用, 此处为空实现
     */
    public void prepareParams() {

    }

    @Override
    public void parseResponse(Reader reader) {
        super.parseResponse(reader);

        // Results 1 and 10000 count as success for logging. Any other value, such as 2, is logged
        // here but still reaches shouldDeliver, which retries only on a null response or a result
        // of 0.
        if (response != null && response.getResult() != 1 && response.getResult() != 10000) {
            Logger.logInfo("MarsTask.onRequestResult fail msg="+ response.toString());
        }
    }

    @Override
    public Class responseDataClass() {
        return Object.class;
    }

    @Override
    public boolean shouldDeliver() {
        // Tracing repeated failures: the count goes from 0 to 1, 1 to 2, 2 to 3 and 3 to 4, with
        // the request run again each time. The fifth response finds the count above 3 and goes
        // straight to super.shouldDeliver.
        if (retryCount > 3) {
            return super.shouldDeliver();
        }

        boolean needRetry = false;

        logRequest();
        if (retryEnabled) {
            retryCount++;
            if (response == null || response.getResult() == 0) {
                // 结果为空或失败时, 去掉签名参数后重新请求
                stripSignatureParams();
                // Returns false so that the failed response is not delivered while the request
                // runs again.
                return needRetry;
            } else {
                // 成功则重置计数
                retryCount = 0;
            }
        }

        needRetry = super.shouldDeliver();

        return needRetry;
    }

    @Override
    public void deliver() {
        if (!subscribed) {
            // 仅首次调用时通过调度器异步分发一次结果
            io.reactivex.Observable.empty()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete(new io.reactivex.functions.Action() {
                        @Override
                        public void run() {
                            // Observable.empty completes at once. Because doOnComplete follows
                            // observeOn, this action runs on the Android main thread rather than
                            // on the calling thread.
                            AnswerBaseRequest.super.deliver();
                            Logger.logInfo("AnswerTask doOnCompleted");
                        }
                    })
                    .subscribe();
            // The flag is set right after subscribing, before the main-thread action runs, so a
            // second call in that gap does not schedule another delivery.
            subscribed = true;
        }
    }

    /**
     * 去掉签名参数后重新请求
     */
    private void stripSignatureParams() {
        List<NameValuePair> nameValuePairList = getParams();
        final List<NameValuePair> dest = new ArrayList<>();
        for (NameValuePair p : nameValuePairList) {
            if (!"_s".equals(p.getName()) && !"_p".equals(p.getName())) {
                dest.add(p);
            }
        }

        // The list from getParams is cleared and refilled with the pairs that were kept, rather
        // than replaced. This same object is then handed back to RequestManager to run again.
        nameValuePairList.clear();
        nameValuePairList.addAll(dest);

        RequestManager.getInstance().execute(this);
    }

    /**
     * mars 日志
     */
    private void logRequest() {

        StringBuilder strParams = new StringBuilder();
        strParams.append("MarsTask.onRequestResult").append(" retry=").append(retryCount)
                .append(" url=").append(getUrl());
        if (getParams() != null) {
            strParams.append("\nparams=[");

            for (NameValuePair p : getParams()) {
                strParams.append(p.getName()).append(" = ").append(p.getValue()).append("\n");
            }
            strParams.setLength(strParams.length() - 1);
            strParams.append("]");
        }

        if (getHeaders() != null && getHeaders().keySet() != null) {
            strParams.append("\nsensitiveParams=[");

            for (String p : getHeaders().keySet()) {
                strParams.append(p).append(" = ");
                strParams.append(getHeaders().get(p)).append("\n");
            }
            strParams.setLength(strParams.length() - 1);
            strParams.append("]");
        }

        strParams.append("\nresult=[").append(response).append("]");

        Logger.logInfo("MarsTask.onRequestResult para=" + strParams.toString());
    }
}
