package com.yixia.mars;

/**
 * One packet sent over the long link by MarsService: its command id, its body, and what to do with
 * the answer or the failure.
 */
public interface MarsTask {
    int getCmdId();

    byte[] buildPayload();

    /**
     * Handles the answer body; returns 0 when it was handled.
     */
    int onResponse(byte[] output);

    /**
     * Called once when the task ends; errorType 0 means it ended normally.
     */
    void onError(int errorType, int errorCode);

    /**
     * Whether the link may send the task again after a failed attempt.
     */
    boolean shouldRetry();

    /**
     * Whether the server answers this packet; a send-only task ends as soon as it is written.
     */
    default boolean needResponse() {
        return true;
    }
}
