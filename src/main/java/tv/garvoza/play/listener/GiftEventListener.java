/*
 * Receives a gift's shown, hidden and sent events, and answers whether a gift is showing; the
 * shown and hidden events may pass null.
 */
package tv.garvoza.play.listener;

import android.support.annotation.Nullable;

import com.valvivio.gift.bean.IMGiftBean;

public interface GiftEventListener {
    void onGiftShown(@Nullable IMGiftBean giftBean);
    void onGiftHidden(@Nullable IMGiftBean giftBean);
    void onGiftSent(IMGiftBean giftBean);
    boolean isGiftShowing();
}
