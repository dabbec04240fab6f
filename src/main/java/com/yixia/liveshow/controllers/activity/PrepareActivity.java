/*
 * Startup gate that sends the user either to the login screen or straight to IndexActivity.
 * checkLoginAndEnter runs on create and again after a successful result from login. When a member
 * is logged in, it copies that member's access token into DeviceBean, starts a member refresh,
 * passes the launching intent's data URI on to IndexActivity and finishes.
 */
package com.yixia.liveshow.controllers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yixia.base.bean.DeviceBean;
import com.yixia.libs.android.controller.ActivityStack;
import com.yixia.live.activity.IndexActivity;
import com.yixia.liveshow.request.MemberSyncTaskLite;
import com.yixia.liveshow.utils.DeviceTokenUploader;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;

public class PrepareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        checkLoginAndEnter();
    }

    private void checkLoginAndEnter() {
        if (MemberBean.isLogin()) {
            DeviceBean.getInstance().setAccessToken(MemberBean.getInstance().getAccesstoken());
        }

        if (!MemberBean.isLogin()) {
            // Request code 17 marks the login result in onActivityResult; the login screen is
            // named by class string, and 0,0 turns off the transition animation.
            startActivityForResult(new Intent().setClassName(this, "com.yixia.liveshow.controllers.activity.LoginActivity"), 17);
            overridePendingTransition(0, 0);

        } else {
            refreshMember(MemberBean.getInstance());
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(0,0);
            finish();
        }
    }

    /**
     * The token is set at once from the cached member; when the sync delivers a member it becomes
     * the logged-in one and the string event MEMBERBEAN_UPDATE is posted to EventBus subscribers.
     */
    private void refreshMember(MemberBean memberBean) {
        //强制更新本地用户信息
        new MemberSyncTaskLite(memberBean) {
            @Override
            public void onMemberReady(MemberBean memberBean) {
                MemberBean.login(memberBean);
                EventBus.getDefault().post("MEMBERBEAN_UPDATE");
            }
        }.sync();
        DeviceBean.getInstance().setAccessToken(memberBean.getAccesstoken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On success the device token is uploaded only if one is already known, and then the
            // login check runs again.
            if (ApiRequest.deviceToken != null) {
                DeviceTokenUploader.uploadDeviceToken(this);
            }
            checkLoginAndEnter();

        } else {
            // Any other result closes this screen; if it came from the login request, the member
            // is first reset to an empty one.
            if (requestCode == 17) {
                MemberBean.login(new MemberBean());
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }
}
