/*
 * Sends a free gift with one FreeGiftRequest per call and reports the outcome to the optional
 * GiftSendListener. On success it builds a RoomGiftBean with amount one for the gift id. It
 * attaches the GiftBean stored in GiftDatabase when one exists, and passes the message with the
 * gift's gold coin value to onGiftReceived. On failure it shows the server's remind text as a
 * toast and calls onSendResult with a count of one.
 */
package com.valvivio.gift.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.util.ToastUtil;
import com.valvivio.gift.bean.FreeCountBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.FreeGiftRequest;
import com.yzb.msg.bo.GiftMessage;

/**
 * Handle free gift transactions.
 */
public class FreeGiftSender {

    @NonNull
    private Context context;
    /**
     * Listener for gift result
     */
    @Nullable
    private GiftSendListener listener;

    public FreeGiftSender(@NonNull Context context) {
        this.context = context;
    }

    public void setListener(@NonNull GiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * The live id and gift id go to the server as strings. The id and coin value are copied into
     * finals first so the anonymous callback reports the gift exactly as it was passed in.
     */
    public void sendFreeGift(@NonNull GiftBean giftBean, long liveId, String combo, String extra) {
        final int giftId = giftBean.getGiftid();
        final long goldCoin = giftBean.getGoldcoin();

        // A new request is made for every send. Its callback passes on the result, a
        // FreeCountBean, which the success path doesn't read.
        new FreeGiftRequest() {
            @Override
            public void onFinish(boolean result, String remind, FreeCountBean object) {
                onFreeGiftResult(result, remind, object);
            }

            public void onFreeGiftResult(boolean result, String remind, FreeCountBean countBean) {

                if (result) {
                    GiftMessage.GiftMessageRequest.Builder builder = GiftMessage.GiftMessageRequest.newBuilder();
                    builder.setAmount(1);
                    builder.setGiftid(giftId);

                    RoomGiftBean roomGiftBean = new RoomGiftBean(builder);
                    // A gift missing from the local database leaves the message without a GiftBean
                    // rather than failing the send.
                    GiftBean bean = findGift(giftId);
                    if (bean != null) {
                        roomGiftBean.setGiftBean(bean);
                    }

                    // The listener stays null until setListener is called, so results are dropped
                    // silently before that.
                    if (listener != null) {
                        listener.onGiftReceived(goldCoin, roomGiftBean);
                    }
                } else {
                    ToastUtil.show(context, remind, 2, 0);

                    if (listener != null) {
                        // sendPopGift is false on this path, and the count is fixed at one to
                        // match the amount of the success message.
                        listener.onSendResult(1, goldCoin, giftId, false);
                    }
                }
            }
        }.buyFreeGift(String.valueOf(liveId), combo, String.valueOf(giftId), extra);
    }

    @Nullable
    private GiftBean findGift(int giftId) {
        return GiftDatabase.getInstance(context).queryById(giftId);
    }
}
