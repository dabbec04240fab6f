/*
 * Base for account API requests: every subclass takes ApiConfig.appKey as its path, asks for a
 * session and is sent unencrypted. When the server answers 100401 or 100402, shouldDeliver
 * refreshes the session once, strips the old session parameters and resends the same request
 * instead of delivering the response.
 */
package com.yixia.account;

import com.yixia.base.network.bean.NameValuePair;
import com.yixia.base.network.ApiConfig;
import com.yixia.base.network.KeyExchangeManager;
import com.yixia.base.network.BaseRequest;
import com.yixia.base.network.RequestManager;

import java.util.Iterator;

public abstract class BaseAccountRequest<T> extends BaseRequest<T> {

    /**
     * Per instance; set to false before the refresh, so one request object refreshes at most once.
     */
    private boolean canRetry = true;

    @Override
    protected String getPath() {
        return ApiConfig.appKey;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public boolean shouldDeliver() {
        // Delivers at once when there is no response, the result is 10000, or the retry is spent.
        if (null != response && 10000 != response.getResult() && canRetry) {
            // session rejected: refresh it once and resend without the old session params
            if (100401 == response.getResult()
                    || 100402 == response.getResult()) {
                canRetry = false;
                boolean result = KeyExchangeManager.getInstance().refreshSession();
                // If the refresh fails, nothing is resent, yet false is still returned, so this
                // response is not delivered.
                if (result) {
                    // Removal goes through the iterator, since removing from the list inside a
                    // for-each loop would break the walk.
                    Iterator<NameValuePair> iterator = getParams().iterator();
                    while (iterator.hasNext()) {
                        NameValuePair pair = iterator.next();
                        if ("_p".equals(pair.getName()) || "_s".equals(pair.getName())) {
                            iterator.remove();
                        }
                    }
                    // Resends this same instance with canRetry already false, so a second rejection
                    // is delivered.
                    RequestManager.getInstance().execute(this);
                }
                // Suppresses this response; only the resent request's response can reach the
                // callback.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
