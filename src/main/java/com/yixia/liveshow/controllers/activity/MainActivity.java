/*
 * Main screen that extends HomeActivity and adds three things: version checking, statistics
 * registration and cleanup. On startup it finishes other activities and registers itself with
 * StatisticHelper. It runs a version check whose result may show an update dialog. EventBus
 * activity-created and activity-destroyed payloads register and unregister those activities with
 * StatisticHelper, and onDestroy cancels any update download and unregisters this one.
 */
package com.yixia.liveshow.controllers.activity;

import com.anti.st.core.StatisticHelper;
import com.yixia.libs.android.utils.AppUtils;
import com.yixia.liveshow.controllers.activity.update.UpdateManager;
import com.yixia.liveshow.controllers.activtiy.HomeActivity;
import com.yixia.liveshow.payload.ActivityPayload;
import com.yixia.liveshow.request.CheckVersionRequest;
import com.yixia.liveshow.model.CheckVersionModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends HomeActivity {

    private UpdateManager updateManager;

    @Override
    protected void initTopNav() {
        super.initTopNav();
        // Other activities are finished when this screen sets up its top bar.
        finishOtherActivities(HomeActivity.class, MainActivity.this);
        StatisticHelper.register(MainActivity.this, AppUtils.getAppKey());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The version check starts after the base listeners are set up.
        checkVersion();
    }

    private void checkVersion() {
        new CheckVersionRequest() {
            @Override
            public void onFinish(boolean success, String msg, CheckVersionModel object) {
                handleCheckResult(success, msg, object);
            }

            public void handleCheckResult(boolean success, String msg, CheckVersionModel model) {
                // An update dialog appears only for a successful check with a non-null model; the
                // UpdateManager is kept so onDestroy can cancel its download.
                if (success && model != null) {
                    updateManager = new UpdateManager();
                    updateManager.showUpdateDialog(context, model);
                }
            }
        }.checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateManager != null) {
            updateManager.cancelDownload();
        }
        StatisticHelper.unregister(MainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityPayload activityPayload) {
        if (activityPayload != null) {
            // Payload titles are compared exactly; any other title is ignored.
            if ("ACTIVITY_CREATE".equals(activityPayload.getTitle())) {
                StatisticHelper.register(activityPayload.getActivity(), AppUtils.getAppKey());
            } else if ("ACTIVITY_DESTROY".equals(activityPayload.getTitle())) {
                StatisticHelper.unregister(activityPayload.getActivity());
            }
        }
    }
}
