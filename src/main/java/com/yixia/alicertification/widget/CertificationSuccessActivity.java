/*
 * Confirms a passed certification and, on every exit, posts a ZhiMaVerfyEvent so that the
 * subscribed certification and manual screens finish as well. The back icon, the confirm button
 * and the system back key all lead to that same result.
 */
package com.yixia.alicertification.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.alicertification.R;
import com.yixia.alicertification.bean.ZhiMaVerfyEvent;
import com.yixia.libs.android.controller.SXBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝信用认证通过页
 */
public class CertificationSuccessActivity extends SXBaseActivity {

    private ImageView backButton;
    private TextView confirmButton;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_certification_success);
        super.initTopNav();
        setLightStatusBar(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmButton = (TextView) findViewById(R.id.text_confirm);
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            closeCertification();
        } else if (id == R.id.text_confirm) {
            closeCertification();
        }
    }

    @Override
    public void onBackPressed() {
        // Posting after super means this page is already finishing when the subscribers close.
        super.onBackPressed();
        EventBus.getDefault().post(new ZhiMaVerfyEvent());
    }

    /**
     * Posts before finishing so the subscribers close together with this page.
     */
    private void closeCertification() {
        EventBus.getDefault().post(new ZhiMaVerfyEvent());
        finish();
    }
}
