package com.yixia.base.network;

/**
 * Base of the encrypted requests (EncryptedRequest): they are sent only with the exchanged session,
 * and a reply is delivered only when shouldRetry() lets it through (it returns false while the
 * request is resent after a session refresh; the resend delivers instead).
 */
public abstract class CryptoRequest<T> extends BaseRequest<T> {

    @Override
    public boolean requiresSession() {
        return true;
    }

    /**
     * True when the reply may be delivered as it is; false when the request is being resent.
     */
    public abstract boolean shouldRetry();

    @Override
    public void deliver() {
        if (shouldRetry()) {
            super.deliver();
        }
    }
}
