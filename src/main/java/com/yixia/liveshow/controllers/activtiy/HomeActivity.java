/*
 * Hosts the home screen as a single HomeFragment placed in the menu_frame container, and ties the
 * voice manager singleton to this activity's lifetime by starting its worker on create and
 * releasing it on destroy. It also listens on the default EventBus. A SystemEventBean with the
 * LOGOUT action shows the expiry toast, opens PrepareActivity and closes this screen, while the
 * string events LOGOUT_EVENT or AppRunState.awakeAction just close it. Registration and
 * unregistration bracket the activity's life, so the handlers fire only while it exists.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.ApiConfig;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.log.Logger;
import com.yixia.liveshow.AppRunState;
import com.yixia.liveshow.agora.AgoraVoiceManager;
import com.yixia.liveshow.controllers.fragment.HomeFragment;
import com.yixia.liveshow.mainlib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.util.ResourceUtil;

public class HomeActivity extends SXBaseActivity {
    private HomeFragment mHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering ahead of super.onCreate puts the subscriber in place before any base-class
        // setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        AgoraVoiceManager.getInstance().startWorker();
    }


    @Override
    protected void initTopNav() {
        setContentView(R.layout.t_menu_frame);
        // The null check reuses an existing fragment if this method runs again, instead of
        // building a second one.
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        replaceFragment(mHomeFragment, R.id.menu_frame);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Only writes the configured endpoint roots to the debug log; no listeners are attached
        // here.
        Logger.logDebugWithTag("#######user_domain ", ApiConfig.baseUrl);
        Logger.logDebugWithTag("#######base_domain ", AppRunState.baseEntry);
        Logger.logDebugWithTag("#######pay_domain ", AppRunState.payEntry);
        Logger.logDebugWithTag("#######java_domain ", AppRunState.javaEntry);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AgoraVoiceManager.getInstance().release();
        super.onDestroy();
    }


    //账号过期时跳转到 PrepareActivity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(SystemEventBean event) {
        if (event.getAction() == SystemEventBean.Action.LOGOUT) {
            ToastUtil.showToast(this, ResourceUtil.getString(R.string.account_expire));
            startActivity(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.PrepareActivity"));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            if ("LOGOUT_EVENT".equals(event)) {
                finish();
            } else if (AppRunState.awakeAction.equals(event)) {
                finish();
            }
        }
    }


}
