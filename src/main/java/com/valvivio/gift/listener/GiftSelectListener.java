package com.valvivio.gift.listener;

import android.support.annotation.NonNull;

import com.valvivio.gift.bean.GiftBean;

/**
 * Listen selection event from gift panel
 */
public interface GiftSelectListener {

    /**
     * Called when a gift is selected.
     */
    void onGiftSelected(int combo, @NonNull GiftBean gift);
}
