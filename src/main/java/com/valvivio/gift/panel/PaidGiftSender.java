/*
 * Sends paid gifts through three server requests: a regular purchase, a batch purchase through
 * BuyPopcoinGiftRequest, and a special purchase through RedPacketGiftRequest. Each call creates
 * its own request and reports to the optional GiftSendListener when it completes. On success it
 * calls onGiftReceived with the coins spent and usually a self-sent RoomGiftBean from
 * buildGiftMessage. On failure it shows a toast with the server's remind text and calls
 * onSendResult. A super egg gift yields two messages: the original and a surprise gift named in
 * the wallet response.
 */
package com.valvivio.gift.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.BuyGiftRequest;
import com.valvivio.gift.request.BuyPopcoinGiftRequest;
import com.valvivio.gift.request.RedPacketGiftRequest;
import com.yzb.msg.bo.GiftMessage;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ResourceUtil;

/**
 * Handle paid gift transactions.
 */
public class PaidGiftSender {

    @NonNull
    private Context context;
    /**
     * Listener for gift result
     */
    @Nullable
    private GiftSendListener listener;
    /**
     * Passed unchanged to buyGiftWithParams. It is false unless the two-argument constructor sets
     * it.
     */
    private boolean liveType;
    private long lastSendTime = 0;

    public PaidGiftSender(@NonNull Context context) {
        this.context = context;
        this.liveType = false;
    }

    public PaidGiftSender(@NonNull Context context, boolean liveType) {
        this.context = context;
        this.liveType = liveType;
    }

    public void setListener(@NonNull GiftSendListener listener) {
        this.listener = listener;
    }

    /**
     * Passes carouselId on as it is, with no extra request map.
     */
    public void sendGift(@NonNull GiftBean giftBean, int giftNumber, long receiver, String scid,
            String source, String carouselId, long anchorId, int seatNo) {

        sendGiftInternal(giftBean, giftNumber, receiver, scid, source, carouselId, anchorId, seatNo, null);
    }

    /**
     * 付费礼物送礼逻辑
     */
    public void sendGiftInternal(@NonNull GiftBean giftBean, int giftNumber, long receiver, String scid,
            String source, String carouselId, long anchorId, int seatNo, Map<String, String> requestMaps) {
        // Gift fields are copied into finals so the anonymous request callback can read them after
        // the request returns.
        final int giftId = giftBean.getGiftid();
        final long goldCoin = giftBean.getGoldcoin();
        final boolean isSuperEggGift = giftBean.isSuperEggGift();
        final boolean isSenseTime = giftBean.isSenseTimeGift();
        new BuyGiftRequest() {
            @Override
            public void onFinish(boolean result, String remind, WalletBean object) {
                onGiftResult(result, remind, object);
            }

            public void onGiftResult(boolean result, String remind, WalletBean walletBean) {
                // A successful result without a WalletBean is treated as a failure, since the
                // combo count and, for super eggs, the surprise data come from the wallet.
                if (result && walletBean != null) {
                    if (isSuperEggGift) {
                        deliverGift(giftId, goldCoin, giftNumber, walletBean);
                    } else {
                        if (isSenseTime) {
                            ToastUtil.show(context,
                                    ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_136),
                                    3, giftId);
                        }

                        // 通知礼物送达消息
                        if (listener != null) {
                            // Coins are the unit price times the count, so 10 coins sent 5 times
                            // report 50. The message carries the receiver and the server's combo
                            // count, and its gold coins are computed from the database price.
                            listener.onGiftReceived(goldCoin * giftNumber,
                                    buildGiftMessage(receiver, giftId, true, giftNumber,
                                            walletBean.getCombonum(), 0, false));
                        }
                    }
                } else {
                    ToastUtil.show(context, remind, 2, 0);

                    if (listener != null) {
                        // Reports the full attempted amount, passing false for sendPopGift, unlike
                        // sendGiftBatch, which passes true.
                        listener.onSendResult(giftNumber, goldCoin * giftNumber, giftId, false);
                    }
                }
            }
        }.buyGiftWithParams(receiver,
                MemberBean.getInstance().getMemberid(),
                giftBean.getGiftid(),
                MemberBean.getInstance().getLastloginip(),
                scid,
                giftNumber,
                source,
                carouselId,
                liveType,
                anchorId,
                seatNo,
                requestMaps);
    }

    /**
     * The original message has no receiver, combo or gold coins, but it carries the wallet's
     * animation. It is reported with the full price.
     */
    private void deliverGift(int giftId, long goldCoin, int giftNumber, @NonNull WalletBean walletBean) {
        RoomGiftBean originGiftMessage = buildGiftMessage(0, giftId, false, giftNumber, 0, walletBean.getAnimation(), false);
        if (listener != null) {
            listener.onGiftReceived(giftNumber * goldCoin, originGiftMessage);
        }

        // Second message for the surprise gift, shown with the priority of the original gift
        RoomGiftBean surpriseGiftMessage = buildGiftMessage(0, walletBean.getSurpriseid(), true,
                walletBean.getAmount(), walletBean.getCombonum(), 0, false);
        // Priority is copied only when both gifts were found in the local database; otherwise the
        // surprise keeps its own.
        if (surpriseGiftMessage.getGiftBean() != null && originGiftMessage.getGiftBean() != null) {
            surpriseGiftMessage.getGiftBean().setPriority(originGiftMessage.getGiftBean().getPriority());
        }

        if (listener != null) {
            // Zero coins, since the whole cost was already reported with the original message.
            listener.onGiftReceived(0, surpriseGiftMessage);
        }
    }

    /**
     * Special purchase of a single gift for scid. On success the listener gets the gift's coin
     * value with a null message, and the returned object is not read.
     */
    void sendSpecialGift(@NonNull GiftBean giftBean, String scid) {
        final int giftId = giftBean.getGiftid();
        final long goldCoin = giftBean.getGoldcoin();

        new RedPacketGiftRequest() {
            @Override
            public void onFinish(boolean result, String remind, Object object) {
                onBuyResult(result, remind, (GiftBean) object);
            }

            @Override
            public void onBuyResult(boolean result, String remind, GiftBean giftBean) {
                if (result) {
                    if (listener != null) {
                        listener.onGiftReceived(goldCoin, null);
                    }
                } else {
                    ToastUtil.show(context, remind);

                    if (listener != null) {
                        listener.onSendResult(1, goldCoin, giftId, false);
                    }
                }
            }
        }.buyRedPacketGift(String.valueOf(giftId), String.valueOf(MemberBean.getInstance().getMemberid()),
                scid, "0");
    }

    /**
     * Returns a message marked as self-sent, with the current member as sender. Gold coins are set
     * only when calcGoldCoins is true and the gift is in the database; for example, a 20-coin gift
     * sent 3 times records 60.
     */
    @NonNull
    private RoomGiftBean buildGiftMessage(long receiver, int giftId, boolean calcGoldCoins,
            int giftNum, int combo, int animation, boolean isBatch) {
        GiftMessage.GiftMessageRequest.Builder builder = GiftMessage.GiftMessageRequest.newBuilder();
        builder.setReceivememberid(receiver);
        builder.setGiftid(giftId);
        builder.setCombonum(combo);
        builder.setAmount(giftNum);
        builder.setAnimation(animation);
        builder.setMemberid(MemberBean.getInstance().getMemberid() + "");

        // Noble level is added only when the current member has noble info.
        NobleInfoBean nobleInfo = MemberStore.getMember().getNobleInfo();
        if (nobleInfo != null) {
            builder.setNobleLevel(nobleInfo.getNobleLevel());
        }

        GiftBean bean = findGift(giftId);
        if (bean != null && calcGoldCoins) {
            builder.setGoldcoins(bean.getGoldcoin() * giftNum);
        }

        RoomGiftBean roomGiftBean = new RoomGiftBean(builder);
        roomGiftBean.setSelfSent(true);
        // Without a database entry the message has no GiftBean, which deliverGift checks before
        // copying priority.
        if (bean != null) {
            roomGiftBean.setGiftBean(bean);
        }

        return roomGiftBean;
    }

    @Nullable
    public GiftBean findGift(int giftId) {
        return GiftDatabase.getInstance(context).queryById(giftId);
    }

    /**
     * Batch send that passes the gift's type as the drop type, together with the unit price and
     * count, to buyPopcoinGift.
     */
    void sendGiftBatch(@NonNull GiftBean giftBean, int giftNumber, long receiver, String scid, String carouselId) {
        final int giftId = giftBean.getGiftid();
        final int dropType = giftBean.getType();
        final long goldCoin = giftBean.getGoldcoin();
        new BuyPopcoinGiftRequest() {

            @Override
            public void onFinish(boolean result, String remind, WalletBean object) {
                onGiftResult(result, remind, object);
            }

            public void onGiftResult(boolean result, String remind, WalletBean walletBean) {
                // As with the regular send, a missing WalletBean counts as failure. On success the
                // message uses the server's combo count.
                if (result && walletBean != null) {
                    if (listener != null) {
                        listener.onGiftReceived(goldCoin * giftNumber,
                                buildGiftMessage(receiver, giftId, true, giftNumber,
                                        walletBean.getCombonum(), 0, true));
                    }
                } else {
                    ToastUtil.show(context, remind);

                    if (listener != null) {
                        // Failure reports the full attempted amount with sendPopGift true.
                        listener.onSendResult(giftNumber, goldCoin * giftNumber, giftId, true);
                    }
                }
            }
        }.buyPopcoinGift(giftId, receiver, MemberBean.getInstance().getMemberid(),
                dropType, goldCoin, giftNumber, scid, carouselId);
    }
}
