package com.yixia.http;

import com.yixia.net.Response;

/**
 * Callbacks of one {@link HttpClient} transfer, on the client's worker thread: onStart, then
 * onSuccess (2xx) or onFailure (other status) or onRequestError (no answer after the retries),
 * then onFinish. onMessage carries side notes such as a retry.
 */
public abstract class ResponseCallback {

    protected final String TAG = getClass().getSimpleName();

    public void onStart(Transfer t) {
    }

    public void onSuccess(Transfer t, Response response) {
    }

    public void onFailure(Transfer t, Response response) {
    }

    public void onRequestError(Transfer t, String errorMsg) {
    }

    public void onMessage(Transfer t, String message) {
    }

    public void onFinish(Transfer t) {
    }
}
