package com.valvivio.gift.listener;

import com.valvivio.gift.bean.RoomGiftBean;

/**
 * Receives the gifts GiftDispatcher hands out for one room.
 */
public interface GiftListener {
    void onRoomGift(RoomGiftBean roomGiftBean);
}
