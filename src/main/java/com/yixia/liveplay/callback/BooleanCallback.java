/*
 * Callback that hands a single boolean result back to its caller.
 */
package com.yixia.liveplay.callback;

public interface BooleanCallback {
    void onResult(boolean b);
}
