/*
 * Callback with no arguments, invoked to signal that something happened.
 */
package com.yixia.liveplay.callback;

public interface SimpleCallback {
    void onInvoke();
}
