/*
 * Runs the identity check screen, where the user enters a name and an ID card number. The
 * credit-certification SDK is then launched with parameters issued by the server, and a manual
 * review path is offered as the alternative. A tap on the certification button validates the
 * input, secures camera permission, fetches the business number and merchant id, then starts the
 * SDK with this activity as its listener. The SDK callback URL-encodes the stored cert info and
 * sends it with the business number for decryption, and flag 1 or 2 opens the success page. Status
 * extras decide what the manual button opens, and a posted ZhiMaVerfyEvent closes the screen.
 */
package com.yixia.alicertification.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.yixia.alicertification.R;
import com.yixia.alicertification.util.CardIdValidator;
import com.yixia.alicertification.util.EventTracker;
import com.yixia.alicertification.bean.DecryptVerifyBean;
import com.yixia.alicertification.bean.ZhiMaAuthenBean;
import com.yixia.alicertification.bean.ZhiMaVerfyEvent;
import com.yixia.alicertification.request.DecryptVerifyRequest;
import com.yixia.alicertification.request.ZhiMaCertifyParamRequest;
import com.yixia.base.util.ToastUtil;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.zprogresshud.ProgressHud;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付宝芝麻信用认证
 */
public class CertificationActivity extends SXBaseActivity implements ZMCertificationListener {

    /**
     * SDK singleton fetched in initListeners; its listener is set just before a certification
     * starts and cleared in onFinish.
     */
    private ZMCertification zmCertification;
    private EditText nameEdit;
    private EditText cardIdEdit;
    private TextView manualButton;
    private TextView zmButton;
    /**
     * Passed in by the caller and forwarded unchanged to the success page.
     */
    private String withdrawMoney;
    /**
     * Prior review status from the intent, 0 when absent; from the manual button, 2 opens the
     * commit-success page and 3 opens the failure page.
     */
    private int status;
    /**
     * Failure reason handed to the failure page when status is 3.
     */
    private String statusMessage;
    /**
     * Set once the failure page returns RESULT_OK, so the manual button then opens the manual form
     * despite a nonzero status.
     */
    private boolean reverifyRequested = false;
    /**
     * Kept between the parameter request and the SDK callback, which needs its business number and
     * cert info.
     */
    private ZhiMaAuthenBean authenBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the ZhiMaVerfyEvent posted by the success page; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        EventTracker.reportEvent(this, "Credit_Enter", "Credit_Enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        zmCertification = ZMCertification.getInstance();
        if (getIntent() != null) {
            withdrawMoney = getIntent().getStringExtra("withdraw_money");
            status = getIntent().getIntExtra("status", 0);
            statusMessage = getIntent().getStringExtra("message");
        }
    }

    @Override
    protected void initViews() {
        // Uses views assigned in initTopNav, which must therefore have run before this.
        zmButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        // One watcher serves both fields and re-evaluates the button after every edit.
        nameEdit.addTextChangedListener(inputWatcher);
        cardIdEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void initTopNav() {
        // The layout is set before super.initTopNav and the lookups below, which need its views.
        setContentView(R.layout.activity_certification);
        super.initTopNav();
        setLightStatusBar(true);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        cardIdEdit = (EditText) findViewById(R.id.edit_cardid);
        manualButton = (TextView) findViewById(R.id.text_manual);
        zmButton = (TextView) findViewById(R.id.text_zm);
        // Starts disabled; updateZmButtonState enables it once both fields hold non-blank text.
        zmButton.setEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_manual) {
            openManualOrStatus();
        } else if (id == R.id.text_zm) {
            startZmCertification();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Checks run in order: name, card number, then card format. The first failure shows a toast
     * and stops, so the permission check and the request happen only for complete input that
     * passes CardIdValidator.
     */
    public void startZmCertification() {
        String name = nameEdit.getText().toString().trim();
        String cardId = cardIdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("");
            return;
        }
        if (StringUtils.isEmpty(cardId)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("");
            return;
        }
        if (!CardIdValidator.isValid(cardId)) {
            com.blankj.utilcode.utils.ToastUtils.showShortToast("");
            return;
        }
        checkCameraPermission();
    }

    /**
     * Reads the fields again instead of taking them as arguments, because it is also reached from
     * the permission callback after the user answers the prompt.
     */
    private void requestAuthAndStart() {
        String name = nameEdit.getText().toString().trim();
        String cardId = cardIdEdit.getText().toString().trim();
        final ProgressHud progressHud = new ProgressHud(this);
        progressHud.setMessage("");
        progressHud.show();
        new ZhiMaCertifyParamRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ZhiMaAuthenBean bean) {
                handleAuthResult(isSuccess, msg, bean);
            }

            /**
             * 处理认证参数请求结果
             */
            public void handleAuthResult(boolean isSuccess, String msg, ZhiMaAuthenBean authenBean) {
                // The dialog is dismissed on both success and failure.
                progressHud.dismiss();
                if (isSuccess) {
                    // Stored before the null check, so a null bean clears the field and the SDK is
                    // not started.
                    CertificationActivity.this.authenBean = authenBean;
                    if (authenBean != null) {
                        // Attached just before starting and removed again in onFinish.
                        zmCertification.setZMCertificationListener(CertificationActivity.this);
                        zmCertification.startCertification(CertificationActivity.this,
                                authenBean.getBiz_no(),
                                authenBean.getMerchant_id(),
                                null);
                    }
                } else {
                    ToastUtils.show(CertificationActivity.this, msg);
                }
            }
        }.requestCertifyParam(cardId, name);
        // Reported when the request is issued, regardless of its outcome.
        EventTracker.reportEvent(this, "Credit_StartZM", "Credit_StartZM");
    }

    /**
     * 解密支付宝sdk返回的结果
     */
    private void queryCertificationResult(String bizNo, String certInfo) {
        // Expects the cert info to be already URL-encoded by onFinish.
        final ProgressHud progressHud = new ProgressHud(this);
        progressHud.setMessage("正在获取认证结果");
        progressHud.show();
        new DecryptVerifyRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, DecryptVerifyBean bean) {
                handleVerifyResult(isSuccess, message, bean);
            }

            /**
             * 处理解密结果
             */
            public void handleVerifyResult(boolean isSuccess, String message, DecryptVerifyBean verifyBean) {
                progressHud.dismiss();
                if (isSuccess) {
                    // Flags 1 and 2 both count as passed, and any other flag shows the server
                    // message. A failed request only dismisses the dialog.
                    if (verifyBean.getFlag() == 1 || verifyBean.getFlag() == 2) {
                        EventTracker.reportEvent(CertificationActivity.this, "Credit_SuccessZM", "Credit_SuccessZM");
                        // The withdraw amount goes on to the success page, and this screen
                        // finishes so that back does not return to the form.
                        Intent intent = new Intent(CertificationActivity.this, CertificationSuccessActivity.class);
                        intent.putExtra("withdraw_money", withdrawMoney);
                        startActivity(intent);
                        finish();
                    } else {
                        // 其他结果，toast提示
                        ToastUtils.show(CertificationActivity.this, message + "");
                    }
                }
            }
        }.decryptVerify(bizNo, certInfo);
    }

    /**
     * Main-thread delivery lets finish run from the posted event; the success page posts it on
     * close, which also closes this screen if it is still alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZhiMaVerfyEvent event){
        finish();
    }

    private void checkCameraPermission() {
        // Runtime permission is needed only from API 23, so older versions go straight to the
        // request. Code 19 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
        } else {
            requestAuthAndStart();
        }
    }

    public void openManualOrStatus() {
        // With a nonzero status the manual button shows the previous result instead, until the
        // failure page sets reverifyRequested; statuses other than 2 and 3 do nothing.
        if (status != 0 && !reverifyRequested) {
            if (status == 2) {
                // Started without a result request, so its RESULT_OK never reaches
                // onActivityResult.
                startActivity(new Intent(context, CommitSuccessActivity.class));
            } else if (status == 3) {
                Intent intent = new Intent(this, CertificationFailActivity.class);
                intent.putExtra("message", statusMessage);
                // Request 17: RESULT_OK from either button on that page sets reverifyRequested.
                startActivityForResult(intent, 17);
            }
        } else {
            // Request 18: RESULT_OK from the manual flow closes this screen.
            startActivityForResult(new Intent(this, ManualActivity.class), 18);
        }
    }

    private void updateZmButtonState() {
        String name = nameEdit.getText().toString().trim();
        String cardId = cardIdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(cardId)) {
            zmButton.setEnabled(false);
        } else {
            zmButton.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Proceeds only for code 19 with the first result granted. A denial, an empty result array
        // from an interrupted prompt, or any other code shows the toast.
        if (requestCode == 19 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestAuthAndStart();
        } else {
            ToastUtil.show(this, "");
        }
    }

    @Override
    public void onFinish(boolean isMobCancel, boolean isSuccess, int errorCode) {
        // Detaches first, so the singleton holds no reference to this activity once the run ends.
        zmCertification.setZMCertificationListener(null);
        // Continues only when the SDK reports success and the user did not cancel; the error code
        // is not read.
        if (isSuccess && !isMobCancel) {
            try {
                if (authenBean != null) {
                    // UTF-8 is a charset every Java runtime must support, so the catch below is
                    // not expected to run.
                    queryCertificationResult(authenBean.getBiz_no(), URLEncoder.encode(authenBean.getCertinfo(), "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(this, "");
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks exist because the interface requires
     * them.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateZmButtonState();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters; a cancelled result, such as from the system back key on the
        // failure page, leaves the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                reverifyRequested = true;
            }
            if (requestCode == 18) {
                finish();
            }
        }
    }
}
