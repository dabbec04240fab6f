package com.yixia.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress HUD: a small dark rounded box with a spinner and an optional label, shown as a dialog
 * over the screen. showError / showFailure swap the spinner for the message and close the box
 * after a moment.
 */
public class ProgressHud extends Dialog {

    private static final long RESULT_DISPLAY_MS = 1500;

    private final ProgressBar progressBar;
    private final TextView labelView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressHud(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int padding = dp(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        box.setBackground(background);
        progressBar = new ProgressBar(context);
        box.addView(progressBar);
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(View.GONE);
        box.addView(labelView);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        setLabel(message);
    }

    public String getLabel() {
        return labelView.getText().toString();
    }

    /**
     * Shows the message without the spinner, then dismisses.
     */
    public void showError(String message) {
        showResult(message);
    }

    public void showFailure(String message) {
        showResult(message);
    }

    private void showResult(String message) {
        progressBar.setVisibility(View.GONE);
        setLabel(message);
        if (!isShowing()) {
            show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        }, RESULT_DISPLAY_MS);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
