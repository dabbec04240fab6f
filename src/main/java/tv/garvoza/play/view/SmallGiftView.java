/*
 * A one-tap gift button for a live room. A click reports the action, then either shows the
 * forbidden tips for a blocked gift or, when GiftManager allows sending, starts a three-second
 * combo countdown ring and hands countdownListener to the caller's GiftClickListener, which
 * performs the send. A successful send posts a type-2 GiftUpdata with the lowered free count.
 * onUpdataFreeGift, registered on the EventBus in init, receives that event and updates the badge,
 * logo and forbidden flag of the matching gift. showDialog offers recharge or purchase prompts,
 * and unregister releases the EventBus registration.
 */
package tv.garvoza.play.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.custom.ActivityLauncher;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftUpdata;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.stats.ActionReporter;
import tv.garvoza.play.util.GiftManager;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

public class SmallGiftView extends FrameLayout {

    private SimpleDraweeView giftLogo;

    /**
     * The gift the view currently shows. onUpdataFreeGift changes a free gift's count and
     * forbidden flag on this object in place.
     */
    private GiftBean gift;
    private GiftClickListener listener;

    /**
     * Callback passed to the listener with every send; only onSuccess does anything.
     */
    private GiftManager.GiftSendCallback countdownListener;
    private UploadCirclView doubleHitBtn;
    /**
     * Combo countdown started by the latest click; it is set to null once it reaches its end.
     */
    private ValueAnimator countdownAnimator;
    private LiveBean liveBean;

    private TextView giftNumText;
    /**
     * Free-gift count last read in setCurrentGift, used only for that method's badge text.
     */
    private int freeCount = 0;
    /**
     * Gift captured when a send starts, read later by countdownListener.onSuccess.
     */
    private GiftBean sendingGift;

    public interface GiftClickListener {
        void onClick(GiftManager.GiftSendCallback listener);
    }

    public SmallGiftView(Context context) {
        super(context);
        init(context);
    }

    public SmallGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_small_gift, this);

        giftLogo = (SimpleDraweeView) findViewById(R.id.iv_gift_logo);
        doubleHitBtn = (UploadCirclView) findViewById(R.id.double_hit_btn);
        giftNumText = (TextView) findViewById(R.id.gift_num_tv);
        bindClick();

        // Registered in init, so each instance receives GiftUpdata events from construction until
        // unregister is called.
        EventBus.getDefault().register(this);

    }

    private void bindClick() {

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReporter.report(getContext(), "Audience_ExternalGift_Click", "Audience_ExternalGift_Click");
                // A forbidden gift only shows its tips; nothing is sent and no countdown starts.
                if (gift != null && gift.getIsForbbiden() == 1) {
                    ToastUtil.showGiftTips(getContext(), gift.getForbbidenTips(),
                            0, gift.getGiftid());
                } else if (gift != null && listener != null && GiftManager.getInstance().canSendGift()) {
                    if (gift.getCircle() != 0) {//为0时不显示连击倒计时
                        // A new click cancels a countdown that is still running, so the ring
                        // restarts from full instead of two animators drawing at once.
                        if (countdownAnimator != null && countdownAnimator.isRunning()) {
                            countdownAnimator.cancel();
                        }
                        doubleHitBtn.setVisibility(VISIBLE);

                        // Counts from 0 to 100 over 3000 ms while the ring shows 100 minus the
                        // value, so it drains from full to empty; a value of 30 shows 70.
                        countdownAnimator = ValueAnimator.ofInt(0, 100);
                        countdownAnimator.setDuration(3000);
                        countdownAnimator.setRepeatMode(ValueAnimator.RESTART);
                        doubleHitBtn.setPragress(100);
                        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer currentNum = (Integer) animation.getAnimatedValue();
                                doubleHitBtn.setPragress(100 - currentNum);
                                // Reaching 100 empties the ring and drops the reference, so the
                                // next click finds no running animator.
                                if (currentNum > 99) {
                                    doubleHitBtn.setPragress(0);
                                    countdownAnimator = null;
                                }
                            }
                        });

                        countdownAnimator.start();
                    }

                    // The gift is captured before the listener runs, so the success callback works
                    // on the gift that was actually sent.
                    sendingGift = gift;
                    listener.onClick(countdownListener);
                }
            }
        });

        countdownListener = new GiftManager.GiftSendCallback() {
            @Override
            public void onSuccess() { //在增加减少免费礼物数据的一处地方
                // The gift kept when the send started is used, not the current one. The posted type-2
                // event carries the count minus one, for example 5 becomes 4, and is handled by
                // onUpdataFreeGift.
                GiftBean sent = sendingGift;
                if (sent != null && sent.isFreeGift()) {
                    EventBus.getDefault().post(new GiftUpdata(2, sent.getFreeGiftNumber() - 1, sent.getGiftid()));
                }
            }

            @Override
            public void onFailure() {

            }
        };
    }

    /**
     * Stores the click listener and the live room data. The recharge dialogs and the free-gift
     * request read liveBean, so it has to be set before either runs.
     */
    public void setOnSmallGiftViewListener(GiftClickListener listener, LiveBean liveBean) {
        this.liveBean = liveBean;
        this.listener = listener;
    }

    /**
     * A null gift is stored but changes nothing on screen. A gift that is not forbidden shows its
     * cover; a forbidden one shows its monochrome image.
     */
    public void setCurrentGift(GiftBean gift) {
        this.gift = gift;
        if (gift != null) {
            if (gift.getIsForbbiden() == 0) {
                giftLogo.setImageURI(gift.getCover());
            } else {
                giftLogo.setImageURI(gift.getMonochrome());
            }
        }

        //显示小礼物免费礼物
        if (gift != null && gift.isFreeGift()) {
            // For a free gift, the remaining count overrides the logo chosen above. With uses
            // left, the badge shows the count capped at "99+" (120 shows "99+", 7 shows "7") and
            // the cover is shown; with none, the badge is hidden and the monochrome image is
            // shown.
            if (gift.getFreeGiftNumber() > 0) {//有免费礼物可以使用
                giftNumText.setVisibility(View.VISIBLE);
                freeCount = gift.getFreeGiftNumber();
                giftNumText.setText(freeCount > 99 ? "99+" : "" + freeCount);
                giftLogo.setImageURI(gift.getCover());
            } else {
                giftNumText.setVisibility(View.GONE);
                giftLogo.setImageURI(gift.getMonochrome());
            }
        } else if (gift != null) {
            // A gift that is not free never shows the badge.
            giftNumText.setVisibility(View.GONE);
        }
    }

    public void showDialog(int goodsType, final String tips, final int productId) { //2为购买的时候由于收费余额不足 3为购买时弹框

        // Each goodsType opens its own dialog built from the same layout, and any value other than
        // 1, 2 or 3 shows nothing. The context is cast to Activity to inflate the dialog view, so
        // the view must sit in an Activity.
        if (goodsType == 1) {
            View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.are_you_pay, null);
            dialogView.setVisibility(View.VISIBLE);
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setView(dialogView, 0, 0, 0, 0);
            Button btn = (Button) dialogView.findViewById(R.id.dialog_charge_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the payment screen for this room, passing the member id as text
                    // together with the scid.
                    new ActivityLauncher().startTestPayWithScid(getContext(), String.valueOf(liveBean.getMemberid()), liveBean.getScid());
                }
            });
            btn = (Button) dialogView.findViewById(R.id.cancle_charge_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        if (goodsType == 2) {
            View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.are_you_pay, null);
            dialogView.setVisibility(View.VISIBLE);
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setView(dialogView, 0, 0, 0, 0);
            Button btn = (Button) dialogView.findViewById(R.id.dialog_charge_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent();
                    // Starts the fans payment screen by class name within this app's package,
                    // passing the seller id, the product id and a fansOrNormal value of 2.
                    intent.setComponent(new ComponentName(getContext().getPackageName(), "com.yixia.live.activity.LoveFansPayActivity"));
                    intent.putExtra("sellerid", liveBean.getMemberid());
                    intent.putExtra("productid", productId);
                    intent.putExtra("fansOrNormal", 2);
                    getContext().startActivity(intent);

                    ActionReporter.report(getContext(), "Audience_ExternalGift_ConfirmRecharge", "Audience_ExternalGift_ConfirmRecharge");

                }
            });
            btn = (Button) dialogView.findViewById(R.id.cancle_charge_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ((TextView) dialogView.findViewById(R.id.tv_content)).setText(tips);
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_87));
            dialog.show();

            ActionReporter.report(getContext(), "Audience_ExternalGift_PopupRecharge", "Audience_ExternalGift_PopupRecharge");
        }
        if (goodsType == 3) {
            View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.are_you_pay, null);
            dialogView.setVisibility(View.VISIBLE);
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setView(dialogView, 0, 0, 0, 0);
            Button btn = (Button) dialogView.findViewById(R.id.dialog_charge_btn);
            btn.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_142));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming sets the preference flag under this key to false, then sends the
                    // current gift through the same listener path as a click, but without starting
                    // the countdown.
                    PreferenceHelper.getInstance().putBoolean("USER_IS_FIRST_BUG_THIS", false);
                    sendingGift = gift;
                    listener.onClick(countdownListener);
                    ActionReporter.report(getContext(), "Audience_ExternalGift_ConfirmBuy", "Audience_ExternalGift_ConfirmBuy");
                    dialog.dismiss();
                }
            });
            btn = (Button) dialogView.findViewById(R.id.cancle_charge_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialogView.findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_87));
            ((TextView) dialogView.findViewById(R.id.tv_content)).setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1926) + gift.getGoldcoin() + ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_143));
            dialog.show();
            ActionReporter.report(getContext(), "Audience_ExternalGift_PopupBuy", "Audience_ExternalGift_PopupBuy");
        }

    }

    /**
     * Runs on the main thread because it changes views; the event may come from this view's own
     * onSuccess or from any other poster on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdataFreeGift(GiftUpdata giftUpdata) {

        //类型1时请求免费礼物数据
        if (giftUpdata.getType() == 1) {
            // Type 1 asks GiftManager to fetch the free-gift data again for this room, using the
            // application context.
            GiftManager.getInstance().requestFreeGift(getContext().getApplicationContext(), liveBean);
        }
        // Type 2 acts only on the gift now shown, matched by gift id; events for other gifts are
        // ignored.
        if (giftUpdata!=null && giftUpdata.getType() == 2 && gift!=null && giftUpdata.getGiftid() == gift.getGiftid()) {
            //刷新免费礼物数量显示
            if (giftUpdata.getGiftnumber() > 0) {
                // A positive count refreshes the badge, shows the cover and clears the forbidden
                // flag; for example, an event carrying 4 shows "4".
                gift.setFreeGiftNumber(giftUpdata.getGiftnumber());
                giftNumText.setVisibility(View.VISIBLE);
                giftLogo.setImageURI(gift.getCover());
                gift.setIsForbbiden(0);
                giftNumText.setText(gift.getFreeGiftNumber() > 99 ? "99+" : "" + gift.getFreeGiftNumber());
            } else {
                // A count of zero or less hides the badge, stores 0, shows the monochrome image
                // and marks the gift forbidden, so the next click shows the forbidden tips instead
                // of sending.
                giftNumText.setVisibility(View.GONE);
                gift.setFreeGiftNumber(0);
                giftLogo.setImageURI(gift.getMonochrome());
                gift.setIsForbbiden(1);
            }

        }
    }

    /**
     * Pairs with the register call in init; until this runs, the bus keeps delivering events to
     * this view.
     */
    public void unregister(){
        EventBus.getDefault().unregister(this);
    }
}
