package com.valvivio.gift.panel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.gift.adapter.GiftListAdapter;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.listener.GiftSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Couple of gifts to be shown as list.
 */
abstract class GiftPage {

    /**
     * Owned by the page. It is replaced on each setGifts and then padded, reordered or filtered by
     * the subclass.
     */
    @NonNull
    List<GiftBean> gifts = new ArrayList<>();
    @Nullable
    GiftListAdapter adapter;

    /**
     * Set gifts to page
     *
     * @param prepare Whether to prepare the gifts (reorder, pad or remove invalid ones) before showing.
     */
    void setGifts(@Nullable List<GiftBean> gifts, @NonNull GiftSelectListener listener, boolean prepare) {
        // Null or empty input leaves the current gifts and adapter as they are.
        if (gifts == null || gifts.isEmpty()) {
            return;
        }

        // The list is copied, so changes made by the subclass don't touch the caller's list. The
        // GiftBean objects themselves are shared.
        this.gifts.clear();
        this.gifts.addAll(gifts);
        if (!this.gifts.isEmpty()) {
            show(listener, prepare);
        }
    }

    @Nullable
    GiftBean getSelectedGift() {
        return adapter != null ? adapter.getSelectedGift() : null;
    }

    /**
     * Free gift has been consumed, and update free count in page
     */
    void consumeFreeGift(int combo, int giftId) {
        // Acts only on the first gift with this id. Unknown ids are ignored.
        int position = indexOfGift(giftId);
        if (position == -1 || position >= gifts.size()) {
            return;
        }

        GiftBean giftBean = gifts.get(position);
        // 留存的免费礼物数量要大于使用的数量才能减
        if (giftBean != null && giftBean.getFreeGiftNumber() >= combo) {
            notifyGiftChanged(position, giftBean.getFreeGiftNumber() - combo);
        }
    }

    /**
     * Gives the free count of a gift back to the page.
     */
    void refundFreeGift(int combo, int giftId) {
        int position = indexOfGift(giftId);
        // 越界判断
        if (position == -1 || position >= gifts.size()) {
            return;
        }

        GiftBean giftBean = gifts.get(position);
        if (giftBean != null) {
            // No upper limit. The refunded count is simply added to what the bean holds.
            notifyGiftChanged(position, giftBean.getFreeGiftNumber() + combo);
        }
    }

    @Nullable
    GiftBean selectGift(int giftId, int number) {
        int position = indexOfGift(giftId);
        if (position == -1 || position >= gifts.size()) {
            return null;
        }

        GiftBean giftBean = gifts.get(position);
        if (giftBean != null) {
            // The number reaches the adapter as a payload for this one item. Null is returned when
            // the id isn't found.
            notifyGiftChanged(position, number);
            return giftBean;
        }

        return null;
    }

    private void notifyGiftChanged(int position, int value) {
        if (adapter != null) {
            // Before show() has created an adapter, changes are silently dropped.
            adapter.notifyItemRangeChanged(position, 1, value);
        }
    }

    /**
     * Return index of gift being searched. If the gift doesn't exist, -1 is returned
     *
     * @param giftId gift identification
     * @return index of gift being searched
     */
    private int indexOfGift(int giftId) {
        if (!gifts.isEmpty()) {
            for (int i = 0; i < gifts.size(); i++) {
                GiftBean giftBean = gifts.get(i);
                // Null entries are skipped. The first match wins when ids repeat.
                if (giftBean != null && giftId == giftBean.getGiftid()) {
                    return i;
                }
            }
        }

        return -1;
    }

    abstract void show(@NonNull GiftSelectListener listener, boolean prepare);
}
