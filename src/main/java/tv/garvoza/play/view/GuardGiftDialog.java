/*
 * Shows a full-width bottom dialog that offers the gift someone in the room just sent, with a
 * per-second countdown that dismisses it, and lets the viewer buy the same gift. setData fills
 * views bound in onCreate and starts the countdown, so it has to be called after the dialog is
 * created. Buying dismisses the dialog and deducts the price from the shared local wallet balance
 * before the request is sent. On success it passes a RoomGiftBean to OnGiftSentListener, and on
 * failure it shows the error and puts the coins back. If the balance is too low, a charge prompt
 * opens instead.
 */
package tv.garvoza.play.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.gift.bean.RoomGiftBean;
import com.valvivio.gift.request.BuyGiftRequest;
import com.yixia.base.util.ToastUtil;
import com.yzb.msg.bo.GiftMessage;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class GuardGiftDialog extends Dialog {
    private TextView nameText;
    private TextView timeText;
    private SimpleDraweeView headImage;
    private TextView senderNameText;
    private LevelBigView senderLevelView;
    private TextView moneyText;
    private Button buyButton;
    private TextView anchorTimeText;

    /**
     * Seconds left; countdownHandler lowers it by one on each tick.
     */
    private int countdown;
    private OnGiftSentListener listener;
    private IMGiftBean giftBean;
    private LiveBean liveBean;

    /**
     * Each tick posts the next one 1000 ms later until countdown reaches 0, then dismisses.
     * timeText shows the value before the decrement and anchorTimeText the value after it. With 3,
     * the ticks show "3s"/"2s", then "2s"/"1s", then "1s"/"0s", and the fourth tick dismisses
     * about 3 s after setData.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (countdown == 0) {
                dismiss();
            } else {
                timeText.setText(String.valueOf(countdown--) + "s");
                anchorTimeText.setText(String.valueOf(countdown) + "s");
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
            return true;
        }
    });

    public GuardGiftDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_guard_gift_view);

        setupWindow();
        bindViews();
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.tv_guard_gift_name);
        timeText = (TextView) findViewById(R.id.tv_guard_gift_time);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_guard_gift_head);
        senderNameText = (TextView) findViewById(R.id.tv_guard_sender_name);
        senderLevelView = (LevelBigView) findViewById(R.id.level_gift_sender);
        moneyText = (TextView) findViewById(R.id.tv_guard_gift_money);
        anchorTimeText = (TextView) findViewById(R.id.tv_guard_gift_time_anchor);
        buyButton = (Button) findViewById(R.id.bt_guard_gift_buy);
    }

    public void setData(LiveBean liveBean, IMGiftBean giftBean, int countdown, OnGiftSentListener onGiftSentListener) {
        this.countdown = countdown;
        this.listener = onGiftSentListener;
        this.liveBean = liveBean;
        this.giftBean = giftBean;
        // The first tick runs with no delay, so the timers show a value at once.
        countdownHandler.sendEmptyMessage(1);
        // Gender 1 picks the boy icon, 2 picks the girl icon, and anything else clears the icon.
        // setBounds is needed because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        if (1 == giftBean.getSenderGender()) {
            Drawable genderDrawable = getContext().getResources().getDrawable(R.drawable.gender_boy_card);
            genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
            senderNameText.setCompoundDrawables(null, null, genderDrawable, null);
        } else if (2 == giftBean.getSenderGender()) {
            Drawable genderDrawable = getContext().getResources().getDrawable(R.drawable.gender_girl_card);
            genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
            senderNameText.setCompoundDrawables(null, null, genderDrawable, null);
        } else {
            senderNameText.setCompoundDrawables(null, null, null, null);
        }

        // Without an inner gift bean, the level, names, price and avatar stay unset and the buy
        // button gets no click listener.
        if (giftBean == null || giftBean.getGiftBean() == null) return;

        senderLevelView.setData(LevelBigView.TYPE_USER, giftBean.getLevel());
        nameText.setText(giftBean.getGiftBean().getName());
        senderNameText.setText(giftBean.getNickname());
        // The price comes from the inner gift bean and is followed by a localized label string.
        moneyText.setText(giftBean.getGiftBean().getGoldcoin() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3067));
        headImage.setImageURI(giftBean.getAvatar());
        // When the room's member id equals the logged-in member's id, the price, buy button and
        // viewer timer are hidden and only the host timer is shown.
        if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
            buyButton.setVisibility(View.GONE);
            moneyText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            anchorTimeText.setVisibility(View.VISIBLE);
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
    }

    private void sendGift() {
        // The dialog closes first, whatever the purchase outcome.
        dismiss();
        // The check uses the locally cached wallet balance shared through WalletBean.
        if (WalletBean.localWallet < giftBean.getGiftBean().getGoldcoin()) {
            showChargeDialog();
        } else {
            // The price is deducted before the request so a second purchase sees the lower
            // balance; the failure branch adds it back.
            WalletBean.localWallet -= giftBean.getGiftBean().getGoldcoin();
            // The request sends the room member id, own member id, gift id, last login IP, scid, a
            // count of 1, the room source and the mic house scid.
            new BuyGiftRequest() {
                @Override
                public void onFinish(boolean result, String errorMessage, WalletBean data) {
                    handleResult(result, errorMessage, data);
                }

                public void handleResult(boolean result, String errorMessage, WalletBean bean) {
                    if (result) {
                        if (listener != null) {
                            // The message carries amount 1 plus the gift's id, combo number and
                            // price. A noble level is added only when the member has noble info.
                            GiftMessage.GiftMessageRequest.Builder builder = GiftMessage.GiftMessageRequest.newBuilder();
                            builder.setGiftid(giftBean.getGiftBean().getGiftid());
                            builder.setCombonum(giftBean.getGiftBean().getCombonum());
                            builder.setAmount(1);
                            builder.setGoldcoins(giftBean.getGiftBean().getGoldcoin());
                            NobleInfoBean nobleInfo = MemberStore.getMember().getNobleInfo();
                            if (null != nobleInfo) {
                                builder.setNobleLevel(nobleInfo.getNobleLevel());
                            }
                            RoomGiftBean bean1 = new RoomGiftBean(builder);
                            bean1.setGiftBean(giftBean.getGiftBean());
                            // The gift is flagged as sent by this user so the listener can tell it
                            // apart from gifts by others.
                            bean1.setSelfSent(true);
                            listener.onGiftSent(bean1);
                        }
                    } else {
                        ToastUtil.show(GuardGiftDialog.this.getContext(), errorMessage, 2, 0);
                        // purchase failed: give the coins back
                        WalletBean.localWallet += giftBean.getGiftBean().getGoldcoin();
                    }
                }

            }.buyGift(liveBean.getMemberid(), MemberBean.getInstance().getMemberid(), giftBean.getGiftid(), MemberBean.getInstance().getLastloginip(), liveBean.getScid(), 1, liveBean.getSource(), liveBean.getMicHouseScid());
        }
    }

    private void showChargeDialog() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.are_you_pay, null);
        v.setVisibility(View.VISIBLE);

        // The charge button closes the prompt and opens the pay screen for this room's member id
        // and scid; the cancel button only closes the prompt.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setView(v, 0, 0, 0, 0);

        ((Button) v.findViewById(R.id.dialog_charge_btn))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new ActivityLauncher().startTestPayWithScid(getContext(), "" + liveBean.getMemberid(), liveBean.getScid());
                    }
                });

        ((Button) v.findViewById(R.id.cancle_charge_btn))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With bottom gravity and the full display width, the dialog becomes a panel docked across
        // the bottom of the screen.
        wl.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(wl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending countdown ticks so they no longer update the views or dismiss after
        // the dialog stops.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    public interface OnGiftSentListener {
        void onGiftSent(RoomGiftBean bean);
    }
}
