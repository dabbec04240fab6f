package com.valvivio.gift.listener;

/**
 * Told by the gift panel which gift has just been sent: the room's combo button (BatterPanel)
 * sends that gift id again.
 */
public interface GiftAnimListener {
    void onComboCount(int giftId);
}
