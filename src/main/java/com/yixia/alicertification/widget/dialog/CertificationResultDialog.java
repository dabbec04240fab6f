/*
 * Bottom-anchored prompt dialog that stores a withdrawal amount, status and message through
 * showResult, then shows itself. Cancel only dismisses it. Confirm forwards the three stored
 * values as intent extras to CertificationActivity and then dismisses. The window is sized and
 * placed as in the error dialog: 10dp in from each screen edge and raised 155dp from the bottom.
 */
package com.yixia.alicertification.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.alicertification.R;
import com.yixia.alicertification.widget.CertificationActivity;
import com.yixia.base.util.DensityUtil;
import com.yixia.liveshow.view.BottomDialog;

/**
 * @描述: 认证提示弹窗
 */
public class CertificationResultDialog extends BottomDialog {
    private TextView contentText;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * These three values are held only so confirm can pass them on; if the dialog is shown without
     * showResult, they stay null, 0 and null.
     */
    private String withdrawMoney;
    private int status;
    private String message;

    public CertificationResultDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DensityUtil.dipToPx(context, 155f);
            params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dipToPx(context, 10f) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_certification);

        contentText = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (R.id.btn_cancel == id) {
            dismiss();

        } else if (R.id.btn_confirm == id) {
            // The launched activity receives the values under these keys, so changing a key here
            // means changing the code that reads it too.
            Intent intent = new Intent(context, CertificationActivity.class);
            intent.putExtra("withdraw_money", withdrawMoney);
            intent.putExtra("status", status);
            intent.putExtra("message", message);
            context.startActivity(intent);
            dismiss();

        }

    }

    /**
     * The fields are set before show(), so a confirm tap forwards the values from the latest call.
     */
    public void showResult(String withdraw_money, int status, String message) {
        this.withdrawMoney = withdraw_money;
        this.status = status;
        this.message = message;
        show();
    }

}
