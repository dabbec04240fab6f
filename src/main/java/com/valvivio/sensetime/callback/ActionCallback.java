/*
 * Single-method callback with no arguments, invoked to signal that an action happened.
 */
package com.valvivio.sensetime.callback;

public interface ActionCallback {

    void onAction();

}
