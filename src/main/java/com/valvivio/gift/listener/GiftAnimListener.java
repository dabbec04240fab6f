package com.valvivio.gift.listener;

/**
 * Told by the gift panel how many times in a row the same gift has just been sent (the combo the
 * screen animates).
 */
public interface GiftAnimListener {
    void onComboCount(int count);
}
