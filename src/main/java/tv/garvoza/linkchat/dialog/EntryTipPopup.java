/*
 * Shows a small tip bubble above an anchor view that bobs up and down, closes itself after three
 * seconds and then posts a LinkSeat event on EventBus. The constructor measures the content once
 * so that showAboveView can center the bubble on the anchor. showAtLocation starts the animation
 * and schedules the timeout on a main-looper Handler. dismiss removes the pending timeout and sets
 * the handler to null, so a dismissed popup will not show again and must be recreated.
 */
package tv.garvoza.linkchat.dialog;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.linkchat.position.LinkSeat;
import tv.garvoza.play.R;

public class EntryTipPopup extends PopupWindow {
    private final TextView hintText;
    private final View hintLayout;
    private View contentView;
    private Context context;
    private Handler handler;
    private ObjectAnimator translationUp;

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public EntryTipPopup(Context context){
        this.context = context;
        // The Handler uses the main looper so the delayed dismissal runs on the UI thread.
        handler = new Handler(context.getMainLooper());
        contentView = LayoutInflater.from(context).inflate(R.layout.view_entry_tip ,null);
        hintLayout = contentView.findViewById(R.id.ll_hint);
        hintText = (TextView) contentView.findViewById(R.id.tv_hint);
        setContentView(contentView);// 设置要显示的视图
        setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明背景
        // 获取自身的长宽高
        try {
            // Measuring with unspecified specs gives the natural size before the popup is shown;
            // showAboveView relies on the measured width of hintLayout from this call.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);    // 宽度为包裹内容
        // Height is fixed at the measured height plus 10 px, while the width follows the content.
        setHeight(contentView.getMeasuredHeight() + 10);  // 高度为测量高度加10
        setOutsideTouchable(true);                        // 允许触摸外部区域
        // Tapping the bubble closes it early, which also removes the timeout, so no event is
        // posted.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntryTipPopup.this.dismiss();
            }
        });
    }

    /**
     * Centers the bubble horizontally on the anchor and places it one anchor height above the
     * anchor's top; e.g. an anchor at (100, 500) sized 200x80 with a 120 px hint gives x = 100 -
     * 60 + 100 = 140 and y = 500 - 80 = 420.
     */
    public void showAboveView(View parent){
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        //在指定的view控制一个popupwindow显示的位置
        showAtLocation(parent, Gravity.START | Gravity.TOP,
                location[0] - hintLayout.getMeasuredWidth() / 2 + parent.getMeasuredWidth() / 2,
                location[1] - parent.getMeasuredHeight()); //设置显示的位置
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        startAnimation();
        // After dismiss the handler is null, so neither the timeout nor the window is set up, and
        // only the animation starts.
        if(handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contentView != null) {
                        contentView.clearAnimation();
                    }
                    if(handler != null){
                        EntryTipPopup.this.dismiss();
                    }
                    // Posted only when the timeout fires; an earlier dismiss removes this runnable
                    // before it can run.
                    EventBus.getDefault().post(new LinkSeat(3));
                }
            },3000);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void dismiss() {
        // Clearing all callbacks and nulling the handler stops the pending timeout; cancelling the
        // infinite animator keeps it from running after the window is gone.
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (translationUp != null) {
            translationUp.cancel();
        }
        if (contentView != null) {
            contentView.clearAnimation();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnimation(){
        if (translationUp != null) {
            translationUp.cancel();
        }
        translationUp = ObjectAnimator.ofFloat(hintLayout, "translationY", 0, -DensityUtil.dp2px(context, 10.0F));
        // Bobs up 10dp and back, 1 s each way, until stopped.
        translationUp.setRepeatCount(ObjectAnimator.INFINITE);
        translationUp.setDuration(1000);
        translationUp.setRepeatMode(ObjectAnimator.REVERSE);
        translationUp.start();
    }
}
