/*
 * Shows a RankFragment in the menu_frame container and hands it the launching intent's extras as
 * its arguments.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.os.Bundle;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.liveshow.controllers.fragment.RankFragment;
import com.yixia.liveshow.mainlib.R;

public class RankActivity extends SXBaseActivity {

    private RankFragment rankFragment;

    @Override
    protected void initTopNav() {
        setContentView(R.layout.t_menu_frame);
        if (rankFragment == null) {
            rankFragment = new RankFragment();
        }
        replaceFragment(rankFragment, R.id.menu_frame);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Depends on initTopNav having created rankFragment first; a null extras bundle is passed
        // through unchanged as the arguments.
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            rankFragment.setArguments(b);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupStatusBar() {

    }
}
