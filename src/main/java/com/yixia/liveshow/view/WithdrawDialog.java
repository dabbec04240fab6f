/*
 * Bottom dialog for a withdrawal request that shows the amount and account name, takes a payment
 * account typed by the user and submits it through WithdrawApplyRequest. Its views are built in
 * initContentView during BaseDialog's constructor, and the confirm button is enabled only while
 * the input has text. The result either closes the dialog and posts EventBus notices, swaps it for
 * a certification or tip dialog, or shows a toast.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.alicertification.widget.dialog.CertificationErrorDialog;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.request.WithdrawApplyRequest;
import com.yixia.liveshow.utils.LiveShowEventLogger;
import com.yixia.liveshow.utils.StringUtils2;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.util.ResourceUtil;

public class WithdrawDialog extends BottomDialog {
    /**
     * These fields are assigned in initContentView during the superclass constructor. They have no
     * initializers, so those assignments survive this class's own field initialization.
     */
    private Button confirmButton;
    private TextView moneyText;
    private TextView nameText;
    private EditText payInput;
    private ImageView clearButton;

    private String amount;
    private String accountName;

    private WithdrawTipDialog errorDialog;
    private CertificationErrorDialog certDialog;

    public WithdrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void setWindowLayout() {
        // Same as BottomDialog's layout except that y is dip2px(155), lifting this dialog much
        // higher above the bottom edge.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = DensityUtil.dip2px(context, 155);
            layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.withdraw_layout);
        moneyText = (TextView) findViewById(R.id.tv_withdraw_money);
        nameText = (TextView) findViewById(R.id.tv_withdraw_name);
        confirmButton = (Button) findViewById(R.id.tv_withdraw_confirm);
        payInput = (EditText) findViewById(R.id.et_withdraw_pay);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        // The clear icon shares this dialog's onClick; the confirm button is wired later in
        // bindEvents.
        clearButton.setOnClickListener(this);

        payInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic setText(""), keeping the confirm
                // button and clear icon in step with the input.
                updateConfirmState();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * Sets the amount and name before the texts are refreshed. Clearing the input fires the
     * watcher, which already disables confirm and hides the clear icon; the explicit disable
     * repeats that. Nothing appears if the context is not a live Activity.
     */
    public void showWithdraw(String money, String name) {
        this.amount = money;
        this.accountName = name;
        payInput.setText("");
        setConfirmEnabled(false);
        refreshTexts();
        show();
    }

    private void refreshTexts() {
        moneyText.setText(amount);
        nameText.setText(accountName);
        // The button label formats the withdraw_btn string with the amount as its argument.
        confirmButton.setText(context.getResources().getString(R.string.withdraw_btn, amount));
    }

    private void updateConfirmState() {
        // Only emptiness is tested, so whitespace-only input enables confirm; submitWithdraw trims
        // before its own check.
        if (payInput.getText() == null || TextUtils.isEmpty(payInput.getText())) {
            setConfirmEnabled(false);
            clearButton.setVisibility(View.GONE);
        } else {
            setConfirmEnabled(true);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void setConfirmEnabled(boolean enable) {
        if (enable) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_withdraw_confirm) {
            submitWithdraw();
        } else if (id == R.id.img_clear) {
            payInput.setText("");
        }
    }

    private void submitWithdraw() {
        // The input is trimmed first, so whitespace-only text reaches the StringUtils2 check as an
        // empty string; in the empty case a toast asks for the account and nothing is sent.
        String alipay = payInput.getText().toString().trim();
        if (!StringUtils2.isNotEmpty(alipay)) {
            ToastUtil.show(context, ResourceUtil.getString(R.string.judge_input_pay));
        } else {
            // The apply event is logged before the request is sent, so it counts attempts rather
            // than successes.
            LiveShowEventLogger.reportEvent(context,"Credit_ApplyForWithdraw","Credit_ApplyForWithdraw");
            new WithdrawApplyRequest() {
                @Override
                public void onFinish(boolean isSuccessful, String msg, String data) {
                    if (!isSuccessful) {
                        // responseBean belongs to the request. Result 5001 closes this dialog and
                        // opens the certification dialog with the response message, and 5002
                        // closes it and opens the tip dialog. Any other failure, including a null
                        // responseBean, shows msg as a toast and keeps the dialog open.
                        if (responseBean != null && responseBean.getResult() == 5001) {
                            WithdrawDialog.this.dismiss();
                            WithdrawDialog.this.showCertDialog(responseBean.getMsg());
                        } else if (responseBean != null && responseBean.getResult() == 5002) {
                            WithdrawDialog.this.dismiss();
                            WithdrawDialog.this.showErrorDialog(responseBean.getMsg());
                        } else {
                            ToastUtils.show(WithdrawDialog.this.context, msg);
                        }
                    } else {
                        LiveShowEventLogger.reportEvent(WithdrawDialog.this.context,"Credit_SuccessWithdraw","Credit_SuccessWithdraw");
                        // Both notices are posted as plain String events on the default bus, so
                        // String subscribers receive them and must compare the text.
                        EventBus.getDefault().post("APPLY_WITHDRAW_SUCCESS");
                        EventBus.getDefault().post("UPDATE_INCOME_INFO");
                        WithdrawDialog.this.dismiss();
                    }
                }
            }.applyWithdraw(alipay);
        }
    }

    private void showErrorDialog(String errorMessage) {
        // Created on first need and reused. The isShowing check avoids calling showTip while the
        // tip is already on screen.
        if (errorDialog == null) {
            errorDialog = new WithdrawTipDialog(context, com.yixia.liveplay.R.style.Dialog);
        }
        if (!errorDialog.isShowing()) {
            errorDialog.showTip(errorMessage);
        }
    }

    private void showCertDialog(String errorMessage) {
        // Uses the same single-instance pattern as the tip dialog, with the liveplay Dialog style.
        if (certDialog == null) {
            certDialog = new CertificationErrorDialog(context, com.yixia.liveplay.R.style.Dialog);
        }
        if (!certDialog.isShowing()) {
            certDialog.showMessage(errorMessage);
        }
    }
}
