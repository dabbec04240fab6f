package com.valvivio.gift.listener;

/**
 * What the gift panel asks its screen to do when a gift can't simply be paid: bind a phone, charge
 * coins, reload the gift info, show a failure, or show a tip about the coins needed.
 */
public interface PayListener {
    void onPayRequired();

    void onChargeRequired();

    void onPhoneBindRequired();

    void onPayFailed(String errorMsg);

    void onTipRequired(int coins);
}
