/*
 * Keeps one shared gift-panel state for the live room. requestFreeGift loads the panel's gift from
 * the server, joins it with the locally stored gift record and records two purchase flags in
 * preferences. canSendGift checks the local wallet and those flags against the loaded gift and
 * reports a blocking code to the listener. sendGift then sends through the free or paid request,
 * depending on the gift. Results reach the room through GiftListener and the caller through
 * GiftSendCallback; until a load succeeds, gift is null, canSendGift allows and sendGift does
 * nothing.
 */
package tv.garvoza.play.util;

import android.content.Context;

import com.valvivio.gift.bean.FreeCountBean;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.repository.GiftDatabase;
import com.valvivio.gift.request.BuyGiftRequest;
import com.valvivio.gift.request.FreeGiftRequest;
import com.yzb.msg.bo.GiftMessage;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.linkchat.position.LinkSeat;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SmallGiftBean;
import tv.garvoza.play.api.SmallGiftRequest;

public class GiftManager {

    /**
     * Per-send outcome passed to sendGift: one of the two methods runs when the request answers,
     * and neither runs when sendGift returns early because no gift is loaded.
     */
    public interface GiftSendCallback {

        void onSuccess();

        void onFailure();
    }

    public interface GiftListener {
        // code：1.金币不足 2.首充受限 3.首投礼物受限
        void onBlocked(int code, String message, int productId);

        /**
         * goldCoin is the gift's price for paid sends and 0 for free sends.
         */
        void onGiftSent(long goldCoin, RoomGiftBean giftBean);

        void onGiftLoaded(GiftBean gift);
    }

    private static GiftManager instance = null;

    /**
     * Lazily created on first call and synchronized so two threads cannot build two managers;
     * after reset() the next call builds a fresh manager with no gift, flags or listener.
     */
    public static synchronized GiftManager getInstance() {
        if (instance == null)
            instance = new GiftManager();
        return instance;
    }

    /**
     * Server panel data behind gift; it is assigned just before gift in the same callback, so
     * whenever gift is non-null this is non-null too.
     */
    private SmallGiftBean freeGift;

    /**
     * Local gift record with the server's forbidden state and free count applied; null until a
     * load finds the id in GiftDatabase, and set back to null when a later load does not.
     */
    private GiftBean gift;

    /**
     * Only one listener is held; a new setListener call replaces the previous one.
     */
    private GiftListener listener;

    private GiftManager() {
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public void requestFreeGift(final Context context, final LiveBean mLiveBean) {
        new SmallGiftRequest() {
            @Override
            public void onFinish(boolean success, String info, SmallGiftBean result) {
                onResult(success, info, result);
            }

            public void onResult(boolean success, String info,
                                 SmallGiftBean result) {
                // An empty result keeps the previously loaded gift and flags and only posts a
                // LinkSeat event.
                if (null == result) {
                    EventBus.getDefault().post(new LinkSeat(4));
                } else {
                    freeGift = result;
                    // The panel gives only the gift id; the full record comes from the local
                    // database.
                    gift = GiftDatabase.getInstance(
                            context.getApplicationContext()).queryById(
                            freeGift.getGiftId().intValue());
                    if (gift != null) {
                        gift.setIsForbbiden(freeGift.getIsForbidden());
                        gift.setForbbidenTips(freeGift.getForbiddenTips());
                        gift.setFreeGiftNumber(freeGift.getNumber());
                        if (listener != null) {
                            listener.onGiftLoaded(gift);
                        }
                    }
                    // Runs even when the database has no record, so the preference flags follow
                    // every non-empty panel response.
                    applyGiftFlags();
                }
            }
        }.loadGiftPanel(MemberBean.getInstance().getMemberid(), mLiveBean.getSource(), mLiveBean.getMemberid() + "");
    }

    private void applyGiftFlags() {
        // Only ever writes true; a flag of 0 leaves any earlier stored value in place.
        if (freeGift.getIsHaveBuy() == 1) {// 是否首次投过礼物
            PreferenceHelper.getInstance().put(
                    "USER_IS_FIRST_BUG_THIS",
                    true);
        }
        if (freeGift.getIsRecharge() == 1) {// 是否首冲过
            PreferenceHelper.getInstance().put(
                    "USER_IS_FIRST_PAY_MONEY",
                    true);
        }
    }

    public boolean canSendGift() {
        if (gift == null) {
            return true;
        }
        // Price against the locally tracked balance. With localWallet 50 and goldcoin 100 the send
        // is blocked: if isRecharge is 1 and USER_IS_FIRST_PAY_MONEY is stored, the listener gets
        // code 2 with the server tips and product id, otherwise code 1 with no message.
        if (WalletBean.localWallet < gift.getGoldcoin()) {
            // Without a listener the send is still refused, only silently.
            if (listener == null) {
                return false;
            }
            int resultCode;
            if (freeGift.getIsRecharge() == 1
                    && PreferenceHelper.getInstance().getBoolean("USER_IS_FIRST_PAY_MONEY", false)) {
                resultCode = 2;
                listener.onBlocked(resultCode, freeGift.getTips(), freeGift.getProductId().intValue());
            } else {
                listener.onBlocked(1, null, 0);
            }
            return false;
        } else if (freeGift.getIsHaveBuy() == 1 && PreferenceHelper.getInstance().getBoolean("USER_IS_FIRST_BUG_THIS", false)) {
            if (listener != null) {
                listener.onBlocked(3, null, 0);
            }
            return false;
        }
        return true;
    }

    public void sendGift(final LiveBean mLiveBean, final Context context,
                         final GiftSendCallback callback) {
        // No loaded gift means no request and no callback.
        if (gift == null) {
            return;
        }
        if (gift.isFreeGift()) {
            sendFreeGift(mLiveBean, context, callback);
        } else {
            sendPaidGift(mLiveBean, context, callback);
        }
    }

    /**
     * Only drops the shared reference; this object keeps its gift and listener for anyone still
     * holding it.
     */
    public void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    private void sendPaidGift(final LiveBean mLiveBean, final Context context,
                              final GiftSendCallback callback) {
        // Captured so the response works with the gift that was sent even if a reload replaces the
        // field meanwhile.
        final GiftBean giftBean = gift;
        if (giftBean == null) {
            return;
        }
        new BuyGiftRequest() {

            @Override
            public void onFinish(boolean success, String info, WalletBean result) {
                onResult(success, info, result);
            }

            public void onResult(boolean success, String info,
                                 WalletBean result) {
                if (success) {
                    if (listener != null) {
                        GiftMessage.GiftMessageRequest.Builder builder = GiftMessage.GiftMessageRequest.newBuilder();
                        builder.setGiftid(giftBean.getGiftid());
                        builder.setAmount(1);
                        builder.setGoldcoins(giftBean.getGoldcoin());
                        builder.setMemberid(MemberBean.getInstance()
                                .getMemberid() + "");
                        // Room message for one unit at the gift's coin price, with the database
                        // record attached for display.
                        RoomGiftBean giftMessage = new RoomGiftBean(builder);
                        giftMessage.setGiftBean(GiftDatabase.getInstance(
                                context).queryById(giftBean.getGiftid()));
                        if (giftBean.isSenseTimeGift()) {
                            ToastUtil.show(context,
                                    ResourceUtil
                                            .getString(R.string.YXLOCALIZABLESTRING_136),
                                    3, giftBean.getGiftid());
                        }
                        listener.onGiftSent(giftBean.getGoldcoin(),
                                giftMessage);
                        // The local balance is lowered only here, after the server confirms and
                        // only when a listener is set; 500 coins and a 100-coin gift leave 400.
                        WalletBean.localWallet -= giftBean
                                .getGoldcoin();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    ToastUtil.show(
                            context,
                            info,
                            2, 0);
                    WalletBean.localWallet += giftBean
                            .getGoldcoin();
                }
            }

        }.buyGift(mLiveBean.getMemberid(), MemberBean.getInstance()
                .getMemberid(), giftBean.getGiftid(), MemberBean
                .getInstance().getLastloginip(), mLiveBean.getScid(), 1,
                mLiveBean.getSource(), mLiveBean.getMicHouseScid());

    }

    private void sendFreeGift(final LiveBean mLiveBean, final Context context,
                              final GiftSendCallback callback) {
        final GiftBean giftBean = gift;
        // No wallet check or deduction on this path: the message still carries the gift's coin
        // price, but the listener is told 0 coins.
        new FreeGiftRequest() {

            @Override
            public void onFinish(boolean success, String info, FreeCountBean result) {
                onResult(success, info, result);
            }

            public void onResult(boolean success, String info,
                                 FreeCountBean result) {
                // Uses the gift captured at send time, so a panel reload in between does not
                // change which gift the message names.
                if (success) {
                    GiftMessage.GiftMessageRequest.Builder builder = GiftMessage.GiftMessageRequest.newBuilder();
                    builder.setGiftid(giftBean.getGiftid());
                    builder.setAmount(1);
                    builder.setGoldcoins(giftBean.getGoldcoin());
                    builder.setMemberid(MemberBean.getInstance()
                            .getMemberid() + "");
                    RoomGiftBean giftMessage = new RoomGiftBean(builder);
                    giftMessage.setGiftBean(GiftDatabase.getInstance(context).queryById(giftBean.getGiftid()));
                    if (listener != null) {
                        listener.onGiftSent(0,
                                giftMessage);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    ToastUtil.show(context, info,
                            2, 0);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

        }.buyFreeGift(mLiveBean.getMemberid() + "", mLiveBean.getScid(),
                String.valueOf(giftBean.getGiftid()),mLiveBean.getMicHouseScid());

    }
}
