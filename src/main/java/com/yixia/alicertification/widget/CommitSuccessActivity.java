/*
 * Tells the user a manual submission was received and returns RESULT_OK on every exit: the back
 * icon, the confirm button and the system back key.
 */
package com.yixia.alicertification.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.alicertification.R;
import com.yixia.libs.android.controller.SXBaseActivity;

/**
 * 提交成功页
 */
public class CommitSuccessActivity extends SXBaseActivity {

    private ImageView backButton;
    private TextView confirmButton;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_commit_success);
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
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.text_confirm) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, because a result set after
        // finishing would not reach the caller. When the page is opened by plain startActivity, as
        // CertificationActivity does, no caller receives the result at all.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
