/*
 * Hosts SystemMessageFragment in a plain frame layout with a light status bar; all setup happens
 * in initTopNav, and the other hooks of the base activity are left empty.
 */
package com.yixia.liveshow.controllers.activity;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.liveshow.R;
import com.yixia.liveshow.controllers.fragment.SystemMessageFragment;

public class SystemMessageActivity extends SXBaseActivity {

    private SystemMessageFragment messageFragment;

    @Override
    protected void setupStatusBar() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.t_menu_frame);
        setLightStatusBar(true);
        // The fragment is created once per activity instance and reused if initTopNav runs again.
        if (messageFragment == null) {
            messageFragment = new SystemMessageFragment();
        }
        replaceFragment(messageFragment, R.id.menu_frame);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
