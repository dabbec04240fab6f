/*
 * Single no-argument callback, registered on a GiftTab through setCloseListener.
 */
package com.valvivio.gift.listener;

public interface CloseListener {
    void onClose();
}
