/*
 * Counts down to when a coupon becomes claimable, or shows a time-limited coupon until it ends.
 * setData runs a CountDownTimer over the coupon's duration in milliseconds. A "countdown" coupon
 * shows mm:ss and turns clickable when time runs out, while a "limit" coupon is clickable at once
 * and becomes invisible and disabled at the end. A click opens the owner dialog for the anchor and
 * the get dialog for anyone else. The view registers with EventBus on construction, unregisters on
 * detach and closes its dialogs on one event id.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.util.PlayLogger;
import tv.garvoza.play.view.CouponOwnerDialog;

public class OpenCouponButton extends RelativeLayout implements View.OnClickListener {

    private TextView priceView;
    private TextView secondsView;
    /**
     * Null while the button is hidden; onClick does nothing without it.
     */
    private CouponBean coupon;
    private LiveBean liveBean;
    private CountDownTimer timer;
    private CouponOwnerDialog ownerDialog;
    private CouponGetDialog getDialog;

    public OpenCouponButton(Context context) {
        this(context, null);
    }

    /**
     * Both constructors reach initView and so register with EventBus.
     */
    public OpenCouponButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must be set before a click, because onClick reads the live's member id and scid.
     */
    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    private void initView() {
        EventBus.getDefault().register(this);
        LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_button, this);
        priceView = findViewById(R.id.tv_coupon_price);
        secondsView = findViewById(R.id.tv_coupon_seconds);
        setOnClickListener(this);
    }

    /**
     * A null coupon or one not meant to show hides the button. A "limit" coupon with zero duration
     * is turned into "countdown", so it becomes claimable immediately instead of disappearing. A
     * negative duration finishes at once without a timer; zero or more starts a timer ticking
     * every second.
     */
    public void setData(CouponBean couponBean) {
        if(couponBean == null || !couponBean.isShow()) {
            resetCoupon();
        } else {
            this.coupon = couponBean;
            setVisibility(VISIBLE);

            // 限时类型但时长为0时，改为倒计时类型
            if(coupon.getShowType().equals("limit") && coupon.getDuration() == 0) {
                coupon.setShowType("countdown");
                coupon.setDuration(0);
            }

            updatePriceView();

            if (couponBean.getDuration() < 0) {
                onCountdownFinished();
            } else {
                timer = new CountDownTimer(couponBean.getDuration(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateCountdown(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinished();
                    }
                };
                timer.start();
            }
        }
    }

    /**
     * Cancelling first keeps a running timer from writing into the cleared text.
     */
    public void resetCoupon() {
        if(timer != null) timer.cancel();
        secondsView.setText("");
        coupon = null;
        setVisibility(GONE);
    }

    /**
     * A "countdown" coupon leaves the seconds text to the first tick.
     */
    private void updatePriceView() {
        priceView.setText("¥" + coupon.getAmount());
        if(coupon.getShowType().equals("limit")) {
            setButtonEnabled(true);
            secondsView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_855));
        }
    }

    private void updateCountdown(long millisUntilFinished) {
        if(coupon.getShowType().equals("countdown")) {
            secondsView.setText(formatTime(millisUntilFinished));
        }
    }

    /**
     * "countdown" ends with the button ready and clickable, and any other type ends disabled and
     * invisible.
     */
    private void onCountdownFinished() {
        if(coupon.getShowType().equals("countdown")) {
            secondsView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_855));
            setButtonEnabled(true);
        } else {
            setButtonEnabled(false);
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Minutes are not capped at 59: 65000 ms is 65 s and gives "01:05", and 3725000 ms gives
     * "62:05".
     */
    private String formatTime(long millisUntilFinished) {
        long totalSeconds = millisUntilFinished / 1000;
        long minutes = (totalSeconds / 60);
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    private boolean armed = false;

    /**
     * Sets both flags, so the view neither looks enabled nor takes clicks when disabled.
     */
    private void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and leaves EventBus so neither keeps calling into a detached view.
        if (timer != null) timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns the shown mm:ss back into seconds, for example "01:05" into 65. The ready text, or any
     * text without two colon-separated parts (such as the empty text after resetCoupon), yields 0.
     */
    public int getLeftDuration(){
        if(!secondsView.getText().toString().equals(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_855))){
            String[] strings = secondsView.getText().toString().split(":");
            if(strings.length >=2){
                return Integer.parseInt(strings[0].trim())*60+Integer.parseInt(strings[1].trim());
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The log records whether the viewer is the anchor and the coupon's duration. The anchor
        // gets the owner dialog, and anyone else gets the get dialog, which is built once and
        // refreshed with the current coupon and live on later taps.
        if(coupon != null) {
            PlayLogger.logLocationEvent(liveBean.getMemberid() == MemberBean.getInstance().getMemberid() ? 1 : 0, coupon.getDuration(), liveBean.getScid(), String.valueOf(liveBean.getMemberid()));
            if(liveBean != null && liveBean.getMemberid() == MemberBean.getInstance().getMemberid()) {
                if(ownerDialog == null) {
                    ownerDialog = new CouponOwnerDialog(getContext(), liveBean);
                }
                if(!ownerDialog.isShowing()) {
                    ownerDialog.show();
                }
            } else {
                if(getDialog == null) {
                    getDialog = new CouponGetDialog(getContext(), this, coupon, liveBean);
                } else {
                    getDialog.updateData(coupon, liveBean);
                }
                if(!getDialog.isShowing()) {
                    getDialog.show();
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread; only events with id 516 close the dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayEnd(EventBusBean data) {
        if(data == null || data.getId() != 516) return;

        if(getDialog != null && getDialog.isShowing()) {
            getDialog.dismiss();
        }
        if(ownerDialog != null && ownerDialog.isShowing()) {
            ownerDialog.dismiss();
        }
    }

    /**
     * Closes only the get dialog; the owner dialog is left open.
     */
    public void dismissCouponDialog() {
        if(getDialog != null && getDialog.isShowing()) {
            getDialog.dismiss();
        }
    }
}
