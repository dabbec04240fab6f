/*
 * Shows a transparent popup tip with a looping float animation and dismisses it after a delay. The
 * duration constructor inflates a centered tip, starts bouncing at once and queues a dismiss
 * message after durationMs. The game constructor inflates a hint with an arrow and measures it; it
 * is shown through showAboveView, which starts the arrow bobbing and schedules a dismiss after 3
 * s. dismiss cancels the animators and sets the handler to null, after which showAtLocation
 * returns without showing anything.
 */
package tv.garvoza.play.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;

import tv.garvoza.play.R;

public class TipPopupWindow extends PopupWindow {
    private static String prefKey = "SHAREPREFERENCE_GAME_POP";

    private RelativeLayout contentLayout;
    private TextView textView;
    private int durationMs = 6000;
    private Context context;
    /**
     * Handles message 0 queued by startBounceAnimation: it stops the layout's animation and
     * dismisses the popup.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            contentLayout.clearAnimation();
            contentLayout = null;
            TipPopupWindow.this.dismiss();
        }
    };
    private LinearLayout hintLayout;
    private View tipView;
    private ObjectAnimator bounceAnimator;
    private ObjectAnimator arrowAnimator;

    public TipPopupWindow(Context context, String str, int durationMs) {
        super(context);
        this.context = context;
        this.durationMs = durationMs;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_fans_pop, null);
        textView = (TextView) contentView.findViewById(R.id.tv_centertext);

        textView.setText(str);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = (RelativeLayout) contentView.findViewById(R.id.layout_content);
        startBounceAnimation();
    }

    public TipPopupWindow(Context context, String str, boolean isGame) {
        super(context);
        this.context = context;

        tipView = LayoutInflater.from(context).inflate(R.layout.pop_game_tips, null);
        textView = (TextView) tipView.findViewById(R.id.tv_centertext);
        hintLayout = (LinearLayout) tipView.findViewById(R.id.ll_game_hint);

        textView.setText(str);
        setContentView(tipView);
        setBackgroundDrawable(new ColorDrawable(0));
        try {
            // Measuring with unspecified specs fills in the measured height used below and the
            // hint width that showAboveView needs.
            tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(tipView.getMeasuredHeight());
        setOutsideTouchable(true);
    }

    /**
     * hintLayout is set only by the game constructor. x centers the hint over the view: with the
     * view at 400, view width 100 and hint width 200, x = 400 - 100 + 50 = 350, so the hint covers
     * 350 to 550 around the view's center at 450. y is 130 px above the view's top.
     */
    public void showAboveView(View view) {
        int location[] = new int[2];    //获取控件在屏幕上的位置
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.START | Gravity.TOP
                , location[0] - hintLayout.getMeasuredWidth() / 2 + view.getMeasuredWidth() / 2
                , location[1] - 130);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        startArrowAnimation();
        // After dismiss the handler is null, so this returns before super.showAtLocation and a
        // dismissed popup is not shown again.
        if (dismissHandler == null) return;
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipView != null) {
                    tipView.clearAnimation();
                }
                // A null handler means dismiss has already run, so it is not run a second time.
                if (dismissHandler != null) {
                    dismiss();
                }
            }
        }, 3 * 1000);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void startBounceAnimation() {
        // Moves the layout 10 dp down and back without end, taking 1 s each way; the arrow
        // animation moves the hint the same distance upward.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", new float[]{0, DensityUtil.dip2px(context, 10.0f)});
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        bounceAnimator = animator;
        // Message 0 reaches dismissHandler after durationMs and closes the popup.
        dismissHandler.sendEmptyMessageDelayed(0, durationMs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startArrowAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(hintLayout, "translationY", new float[]{0, -DensityUtil.dip2px(context, 10.0f)});
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        arrowAnimator = animator;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissHandler != null) {
            // Only message 0 is removed; the 3 s runnable stays queued but sees the null handler
            // and does nothing.
            dismissHandler.removeMessages(0);
        }
        dismissHandler = null;
        if (tipView != null) {
            tipView.clearAnimation();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
    }
}
