/*
 * Single-method callback with no arguments, invoked to signal that something is ready.
 */
package com.valvivio.sensetime.callback;

public interface ReadyCallback {

    void onReady();

}
