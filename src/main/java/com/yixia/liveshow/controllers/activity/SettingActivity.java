/*
 * Provides a developer settings screen. Two rows open other activities, and a popup of server rows
 * switches endpoints. initViews sets the layout, finds the two rows and builds the popup with its
 * ten item rows. initListeners and initDomainPopup route every click to onClick, which switches on
 * the view id. Picking a server stores a websocket URL and an API base URL in PreferenceHelper,
 * closes every activity and ends the process, so the stored values are read on the next start.
 */
package com.yixia.liveshow.controllers.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yixia.libs.android.controller.ActivityStack;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.liveshow.R;

import com.yixia.base.util.PreferenceHelper;
import tv.garvoza.base.util.LogUtil;

public class SettingActivity extends SXBaseActivity {


    private RelativeLayout changeDomainLayout;
    private RelativeLayout changeUserDomainLayout;
    private LinearLayout settingLayout;
    //切换域名Pop
    private PopupWindow domainPopup;
    private View domainPopupView;
    /**
     * These are the popup rows, one per server choice; each view id matches a case in onClick.
     */
    private LinearLayout devDomainItem, testDomainItem, testaDomainItem, testbDomainItem, testcDomainItem, productDomainItem, test1DomainItem, dev1DomainItem, httpsTestDomainItem, chkcgoldDomainItem;

    @Override
    protected void initViews() {
        // The content view must be set before findViewById, or the lookups return null.
        setContentView(R.layout.activity_setting);
        changeDomainLayout = (RelativeLayout) findViewById(R.id.change_request_domain);
        changeUserDomainLayout = (RelativeLayout) findViewById(R.id.change_request_user_domain);
        settingLayout = (LinearLayout) findViewById(R.id.setting_lay);
        // The popup is built here so that its rows exist before initListeners and any click.
        initDomainPopup();
    }

    @Override
    protected void initData() {

    }

    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        // The activity is itself the listener, so both rows end up in onClick.
        changeDomainLayout.setOnClickListener(this);
        changeUserDomainLayout.setOnClickListener(this);
    }


    /**
     * Stores the base URL under its preference key, closes the popup, finishes every activity on
     * the stack and ends the process with System.exit(0). The value must be written before
     * exiting, because nothing runs after that call.
     */
    private void restartWithDevDomain(String baseDomain) {
        PreferenceHelper.getInstance().putString("KEY_DEV_BASE_REQUEST_DOMAIN", baseDomain);
        domainPopup.dismiss();
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    private void setWebsocketUrl(String webSocketUrl) {
        // Uses its own preference key and only stores and logs the URL. Callers invoke it before
        // restartWithDevDomain, because that method ends the process.
        PreferenceHelper.getInstance().putString("KEY_QA_WEBSOCKT_URL",webSocketUrl);
        LogUtil.i("wswebsockset","setwswebsockurl"+webSocketUrl);

    }

    @Override
    public void onClick(View v) {
        // The first two cases open other screens. Each remaining case is a popup row that pairs a
        // websocket URL with an API base URL and then restarts.
        switch (v.getId()) {
            case R.id.change_request_domain:
                startActivity(new Intent(this, PreferenceDomainActivity.class));
                break;
            case R.id.change_request_user_domain:
                startActivity(new Intent(this, ChangeUserSdkSeverActivity.class));
                break;
            // The dev and dev1 rows share one websocket URL, and most other rows share the plain
            // one.
            case R.id.request_domain_dev:
                setWebsocketUrl("ws://dev.webs.liveapp.example/live");
                restartWithDevDomain("http://dev.api.answer.liveapp.example");
                break;
            case R.id.request_domain_test:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("http://test.activity.liveapp.example");
                break;
            case R.id.request_domain_testa:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("https://chkaapi.activity.liveapp.example");
                break;
            case R.id.request_domain_testb:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("https://chkbapi.activity.liveapp.example");
                break;
            case R.id.request_domain_testc:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("https://chkbapi.activity.liveapp.example");
                break;
            case R.id.request_domain_product:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("https://activity.liveapp.example");
                break;
            case R.id.request_domain_test1:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("http://test1.api.answer.liveapp.example");
                break;
            case R.id.request_domain_dev1:
                setWebsocketUrl("ws://dev.webs.liveapp.example/live");
                restartWithDevDomain("http://dev1.api.answer.liveapp.example");
                break;
            case R.id.request_domain_https_test:
                setWebsocketUrl("ws://webs.liveapp.example/live");
                restartWithDevDomain("https://testapi.activity.liveapp.example");
                break;
            // The chkcgold row is the only one with its own websocket host.
            case R.id.request_domain_chkcgold:
                setWebsocketUrl("ws://chkcwebs.liveapp.example/live");
                restartWithDevDomain("http://chkcgold.liveapp.example");
                break;
        }

    }

    /**
     * 切换域名
     */
    private void initDomainPopup() {
        // The popup is inflated with the application context and no parent, so its size comes only
        // from the PopupWindow arguments below.
        domainPopupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.setting_change_request_domain_pop, null, false);
        // The fourth argument makes the popup focusable, so it takes key events such as back while
        // shown.
        domainPopup = new PopupWindow(domainPopupView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions a PopupWindow closes on an outside touch or back press only
        // when it has a background, hence the empty BitmapDrawable.
        domainPopup.setBackgroundDrawable(new BitmapDrawable());
        domainPopup.setAnimationStyle(R.style.popupAnimation);
        //dev域名
        devDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_dev);
        //test域名
        testDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_test);
        testaDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_testa);
        testbDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_testb);
        testcDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_testc);
        productDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_product);
        test1DomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_test1);
        dev1DomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_dev1);
        httpsTestDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_https_test);
        chkcgoldDomainItem = (LinearLayout) domainPopupView.findViewById(R.id.request_domain_chkcgold);

        // All ten rows share this activity as listener, so a new row needs a matching case in
        // onClick.
        devDomainItem.setOnClickListener(this);
        testDomainItem.setOnClickListener(this);
        testaDomainItem.setOnClickListener(this);
        testbDomainItem.setOnClickListener(this);
        testcDomainItem.setOnClickListener(this);
        productDomainItem.setOnClickListener(this);
        test1DomainItem.setOnClickListener(this);
        dev1DomainItem.setOnClickListener(this);
        httpsTestDomainItem.setOnClickListener(this);
        chkcgoldDomainItem.setOnClickListener(this);
    }
}
