/*
 * Shows a confirmation popup 50dp below the top of the host window's content area while animating
 * that window's alpha from 1 down to 0.4, then animates it back to 1 when the popup is dismissed.
 * The constructor inflates the layout, caches the window's layout params, and then wires the
 * confirm button and the dismiss listener. showAtTop starts the dim. Any dismissal, whether from
 * the confirm button or otherwise, runs fadeInWindow through the dismiss listener. Both animations
 * write to the same cached params object.
 */
package com.yixia.liveshow.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.mainlib.R;

public class WithdrawSuccessPopup extends PopupWindow implements View.OnClickListener {

    protected Activity activity;
    protected View contentView;
    protected LayoutInflater inflater;

    protected Window window;
    private Button confirmButton;

    private View anchorView;
    private WindowManager.LayoutParams layoutParams;

    public WithdrawSuccessPopup(Activity activity, Window window) {
        super(activity);

        this.activity = activity;
        this.window = window;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // initViews must run before bindListeners, because bindListeners attaches to
        // confirmButton, which initViews looks up; in the other order it would throw a
        // NullPointerException.
        initViews();
        bindListeners();

        initExtra();
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.withdraw_success_layout, null);
        // The window's content frame serves as the anchor; showAtTop does nothing if this lookup
        // returns null.
        anchorView = window.getDecorView().findViewById(android.R.id.content);
        confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        setAnimationStyle(R.style.WidthDrawPopupAnimation);
        // Cached once here; dimWindow and fadeInWindow change alpha on this same object and push
        // it back with setAttributes.
        layoutParams = window.getAttributes();
    }

    public void fadeInWindow() {
        // Animates alpha from 0.4 back to 1 over 300 ms, undoing dimWindow; each frame writes the
        // current value into the cached params.
        ValueAnimator va = ValueAnimator.ofFloat(0.4f, 1f);
        va.setDuration(300);
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.alpha = (float) animation.getAnimatedValue();
                window.setAttributes(layoutParams);
            }
        });
    }

    public void dimWindow() {
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0.4f);
        va.setDuration(300);
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.alpha = (float) animation.getAnimatedValue();
                // Adding a flag that is already set leaves the flags unchanged, so repeating this
                // on every frame only matters on the first one.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(layoutParams);
            }
        });
    }

    public void showAtTop() {
        if (anchorView != null) {
            dimWindow();
            // With TOP gravity, the y offset counts down from the top of the anchor's window, so
            // the popup sits 50dp below it; x stays 0, so it is horizontally centered.
            showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DensityUtil
                    .dipToPx(activity, 50));
        }
    }

    private void bindListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha on any dismissal, so the dim started in showAtTop is
                // undone however the popup closes.
                fadeInWindow();
            }
        });

        confirmButton.setOnClickListener(this);
    }

    private void initExtra() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            dismiss();
        }
    }

}
