/*
 * Hosts the manual-review form by placing an InputFragment into the fragment container. It closes
 * itself when a ZhiMaVerfyEvent arrives or the back icon is tapped. It registers with EventBus in
 * onCreate, unregisters in onDestroy, and reports an entry event to analytics.
 */
package com.yixia.alicertification.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.yixia.alicertification.R;
import com.yixia.alicertification.util.EventTracker;
import com.yixia.alicertification.bean.ZhiMaVerfyEvent;
import com.yixia.alicertification.widget.fragment.InputFragment;
import com.yixia.libs.android.controller.SXBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人工授信
 */
public class ManualActivity extends SXBaseActivity {

    private ImageView backButton;
    private Fragment inputFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        EventTracker.reportEvent(this, "Credit_EnterArtificial", "Credit_EnterArtificial");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that the bus drops its reference before the
        // activity is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Creates the fragment only on first use; a repeated call puts the same instance back.
        if (inputFragment == null) {
            inputFragment = new InputFragment();
        }
        // replace removes whatever already occupies the container, so a recreated activity does
        // not stack a second form over a restored one.
        transaction.replace(R.id.fragment_container, inputFragment);
        transaction.commit();
    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_manual_certification);
        super.initTopNav();
        setLightStatusBar(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * Delivered on the main thread; the success page posts it so that this form closes along with
     * the rest of the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReVerifyEvent(ZhiMaVerfyEvent event) {
        finish();
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
