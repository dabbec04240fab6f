/*
 * Shows why a credit review failed, taking the reason from the "message" extra and showing empty
 * text when it is missing. Both the back icon and the reverify button return RESULT_OK. The
 * calling screen reads that result as a request to open the manual form next.
 */
package com.yixia.alicertification.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.alicertification.R;
import com.yixia.libs.android.controller.SXBaseActivity;

/**
 * 支付宝信用认证审核失败页
 */
public class CertificationFailActivity extends SXBaseActivity {

    private ImageView backButton;
    private TextView reverifyButton;
    private TextView messageText;
    private String failMessage;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_certification_fail);
        super.initTopNav();
        setLightStatusBar(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        reverifyButton = (TextView) findViewById(R.id.text_reverify);
        messageText = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void initListeners() {
        if (getIntent() != null) {
            failMessage = getIntent().getStringExtra("message");
        }
        messageText.setText(TextUtils.isEmpty(failMessage) ? "" : failMessage);
    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(this);
        reverifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Returning OK even from the back icon means both on-screen exits unlock the manual
            // form. Only the system back key, which is not overridden, returns RESULT_CANCELED.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.text_reverify) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
