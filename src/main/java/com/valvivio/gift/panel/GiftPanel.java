package com.valvivio.gift.panel;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvivio.gift.R;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.listener.CloseListener;
import com.valvivio.gift.listener.GiftAnimListener;
import com.valvivio.gift.listener.GiftSelectListener;
import com.valvivio.gift.listener.GiftSendListener;
import com.valvivio.gift.listener.GiftTab;
import com.valvivio.gift.listener.PayListener;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.UsableGiftRequest;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ResourceUtil;

/**
 * The gift tab of a live room's gift panel (GiftTabPanel): a page of the gifts the viewer can send
 * (paged grid in portrait, list in landscape, see GiftPageFactory), filled from the local gift
 * catalogue and then from the server's usable-gift list (free gifts with their counts), and a send
 * button that sends the selected gift to the anchor: free gifts with FreeGiftSender, pop-coin
 * (popular) gifts and coin gifts with PaidGiftSender once the local wallets cover them (else the
 * pay listener is asked to charge, or to show the pop coins needed).
 */
public class GiftPanel implements GiftTab, GiftSelectListener {

    private final Context context;
    private LiveBean anchor;
    private final PaidGiftSender paidSender;
    private final FreeGiftSender freeSender;
    private GiftSendListener sendListener;
    private PayListener payListener;
    private CloseListener closeListener;
    private boolean landscape;
    private ViewGroup container;
    private View tabView;
    private TextView coinText;
    private GiftPage page;
    private GiftBean selectedGift;
    private int selectedCombo = 1;
    private GiftAnimListener animListener;
    private boolean closeable = true;
    private boolean showPopCoins;

    public GiftPanel(@NonNull Context context, @NonNull LiveBean anchor) {
        this.context = context;
        this.anchor = anchor;
        this.paidSender = new PaidGiftSender(context);
        this.freeSender = new FreeGiftSender(context);
    }

    /**
     * Where the panel shows: landscape uses the list page, portrait the paged grid.
     */
    public void attach(boolean landscape, @NonNull ViewGroup container) {
        this.landscape = landscape;
        this.container = container;
    }

    public void setGiftSendListener(@NonNull GiftSendListener listener) {
        this.sendListener = listener;
        paidSender.setListener(new RoomForwarder() {
            @Override
            void giveBack(int count, long goldCoin, int giftId, boolean sendPopGift) {
                // a refused paid gift gives back what sendSelectedGift took off
                if (sendPopGift) {
                    WalletBean.localPopWallet += goldCoin;
                } else {
                    WalletBean.localWallet += goldCoin;
                }
            }
        });
        freeSender.setListener(new RoomForwarder() {
            @Override
            void giveBack(int count, long goldCoin, int giftId, boolean sendPopGift) {
                // a refused free gift goes back to the page
                if (page != null) {
                    page.refundFreeGift(count, giftId);
                }
            }
        });
    }

    /** A sender's listener: its own give-back on a refusal, then the answer on to the room while one listens. */
    private abstract class RoomForwarder implements GiftSendListener {
        abstract void giveBack(int count, long goldCoin, int giftId, boolean sendPopGift);

        @Override
        public void onSendResult(int count, long goldCoin, int giftId, boolean sendPopGift) {
            giveBack(count, goldCoin, giftId, sendPopGift);
            if (sendListener != null) {
                sendListener.onSendResult(count, goldCoin, giftId, sendPopGift);
            }
        }

        @Override
        public void onGiftReceived(long goldCoin, com.valvivio.gift.bean.RoomGiftBean giftMessage) {
            if (sendListener != null) {
                sendListener.onGiftReceived(goldCoin, giftMessage);
            }
        }
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setGiftAnimListener(GiftAnimListener listener) {
        this.animListener = listener;
    }

    /** Whether the panel shows its own close button. */
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
        showCoins();
    }

    /** The app config's pop-coin show status ("1": the pop-coin balance is shown too). */
    public void setCoinInfo(String popCoinShowStatus) {
        this.showPopCoins = "1".equals(popCoinShowStatus);
        showCoins();
    }

    public void setAnchor(@NonNull LiveBean anchor) {
        this.anchor = anchor;
    }

    /**
     * The screen's word on a refused send (count, total cost, gift id): the panel shows the balance,
     * which holds again what the panel's own send took off.
     */
    public void onSendResult(int count, long cost, int giftId) {
        showCoins();
    }

    public void release() {
        onDestroy();
        sendListener = null;
        payListener = null;
        closeListener = null;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull ViewGroup parent, @NonNull LiveBean liveBean) {
        anchor = liveBean;
        if (container == null) {
            container = parent;
        }
        tabView = LayoutInflater.from(activity).inflate(R.layout.view_gift_panel, parent, false);
        coinText = (TextView) tabView.findViewById(R.id.gift_panel_coins);
        tabView.findViewById(R.id.gift_panel_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        });
        tabView.findViewById(R.id.gift_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        page = landscape ? GiftPageFactory.createListPage(activity, tabView)
                : GiftPageFactory.createPagedPage(activity, tabView);
        page.setGifts(catalogueGifts(), this, true);
        showCoins();
        requestUsableGifts();
    }

    @Override
    public String getTabName() {
        return ResourceUtil.getString(R.string.gift_panel_tab);
    }

    @Override
    public View getTabView() {
        return tabView;
    }

    @Override
    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onShow() {
        showCoins();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
        selectedGift = null;
    }

    /** GiftListAdapter passes the picked cell's position; a pick sends one of the gift. */
    @Override
    public void onGiftSelected(int position, @NonNull GiftBean gift) {
        selectedGift = gift;
    }

    public GiftBean getSelectedGift() {
        return selectedGift;
    }

    /**
     * Sends the selected gift to the anchor. Returns false when nothing is selected or the coins
     * don't cover it (then the pay listener is asked to charge).
     */
    public boolean sendSelectedGift() {
        GiftBean gift = selectedGift;
        if (gift == null || anchor == null) {
            return false;
        }
        if (gift.isFreeGift()) {
            if (gift.getFreeGiftNumber() < selectedCombo) {
                return false;
            }
            page.consumeFreeGift(selectedCombo, gift.getGiftid());
            freeSender.sendFreeGift(gift, anchor.getMemberid(), anchor.getScid(), anchor.getMicHouseScid());
            return true;
        }
        long cost = gift.getGoldcoin() * (gift.isRedGift() ? 1 : selectedCombo);
        if (gift.isPopularGift()) {
            // popular gifts are paid with pop coins
            if (cost > WalletBean.localPopWallet) {
                if (payListener != null) {
                    payListener.onTipRequired((int) cost);
                }
                return false;
            }
            WalletBean.localPopWallet -= cost;
            showCoins();
            paidSender.sendGiftBatch(gift, selectedCombo, anchor.getMemberid(), anchor.getScid(), anchor.getMicHouseScid());
            showCombo(gift);
            return true;
        }
        if (cost > WalletBean.localWallet) {
            if (payListener != null) {
                payListener.onChargeRequired();
            }
            return false;
        }
        WalletBean.localWallet -= cost;
        showCoins();
        if (gift.isRedGift()) {
            // a red packet for the room: one packet of the gift's price (RedPacketGiftRequest)
            paidSender.sendSpecialGift(gift, anchor.getScid());
            return true;
        }
        paidSender.sendGift(gift, selectedCombo, anchor.getMemberid(), anchor.getScid(), anchor.getSource(),
                anchor.getMicHouseScid(), anchor.getMemberid(), -1);
        showCombo(gift);
        return true;
    }

    /** The listener gets the sent gift's id: the room's combo button sends that gift again. */
    private void showCombo(GiftBean gift) {
        if (animListener != null) {
            animListener.onComboCount(gift.getGiftid());
        }
    }

    /** The coin gifts of the local catalogue (the usable-gift list adds the free ones). */
    private List<GiftBean> catalogueGifts() {
        List<GiftBean> shown = new ArrayList<>();
        for (GiftBean gift : GiftDatabase.getInstance(context).getAll()) {
            if (!gift.isFreeGift() && !gift.isGiftInvalid()) {
                shown.add(gift);
            }
        }
        return shown;
    }

    private void requestUsableGifts() {
        new UsableGiftRequest(context) {
            @Override
            public void onUsableGiftsResult(boolean result, String msg, List<GiftBean> list) {
                if (!result || list == null || list.isEmpty() || page == null) {
                    return;
                }
                List<GiftBean> merged = new ArrayList<>(list);
                for (GiftBean gift : catalogueGifts()) {
                    if (!containsGift(merged, gift.getGiftid())) {
                        merged.add(gift);
                    }
                }
                page.setGifts(merged, GiftPanel.this, true);
            }
        }.requestUsableGifts(anchor.getScid(), anchor.getSource(), String.valueOf(anchor.getMemberid()), false);
    }

    private static boolean containsGift(List<GiftBean> gifts, int giftId) {
        for (GiftBean gift : gifts) {
            if (gift.getGiftid() == giftId) {
                return true;
            }
        }
        return false;
    }

    private void showCoins() {
        if (coinText != null) {
            coinText.setText(showPopCoins ? WalletBean.localWallet + " / " + WalletBean.localPopWallet
                    : String.valueOf(WalletBean.localWallet));
        }
        if (tabView != null) {
            tabView.findViewById(R.id.gift_panel_close).setVisibility(closeable ? View.VISIBLE : View.GONE);
        }
    }
}
