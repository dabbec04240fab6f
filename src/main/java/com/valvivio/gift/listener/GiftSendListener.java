package com.valvivio.gift.listener;

import com.valvivio.gift.bean.RoomGiftBean;

/**
 * Listen gift result
 */
public interface GiftSendListener {

    /**
     * Called when sending a gift fails, for paid and free gifts.
     *
     * @param count    number of gifts in the failed send
     * @param goldCoin gold coins
     * @param giftId   id of gift being sent
     */
    void onSendResult(int count, long goldCoin, int giftId, boolean sendPopGift);

    /**
     * Called when a gift has been sent successfully.
     *
     * @param goldCoin    gold coins spent, 0 when nothing was spent on this message
     * @param giftMessage message of the sent gift, may be null
     */
    void onGiftReceived(long goldCoin, RoomGiftBean giftMessage);
}
