package tv.garvoza.base.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.yixia.libs.android.lifecycle.LifecycleEvent;
import com.valvivio.framework.AppUrls;
import com.valvivio.framework.YZBApplication;
import com.valvivio.framework.member.MemberStore;
import com.valvivio.framework.report.AppUsageTracker;
import com.valvivio.framework.report.LogReporter;
import com.valvivio.framework.report.NetworkReporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import standin.nativelib.LibGarvoza;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.AppVersionHelper;
import tv.garvoza.base.util.LogUtil2;

public class BaseApplication extends YZBApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the YZBApplication setup is already done when AsyncRequest
        // and the scheme are set.
        registerNetworkReceiver();
        syncMemberStore();
        initReporters();
        // Logging is off for both output and saved files in every environment.
        LogUtil2.getInstance().setLogEnabled(false)
                .setSaveLog(false)
                .setTag("YiXia-android-log:")
                .setContext(getApplicationContext())
                .init();
    }


    /**
     * The SDK stack's member (MemberStore, and through it YiXiaSDK) follows the session MemberBean
     * keeps, as login and logout keep them in step.
     */
    protected void syncMemberStore() {
        if (MemberBean.isLogin()) {
            MemberBean.login(MemberBean.getInstance());
        } else {
            MemberStore.clearMember();
        }
    }

    /**
     * Nothing else starts the reporters: request errors go to the API host's network-error report,
     * behaviour statistics to LogReporter's servers.
     */
    protected void initReporters() {
        NetworkReporter.ReportParams reportParams = new NetworkReporter.ReportParams();
        reportParams.setBrand(Build.BRAND);
        reportParams.setModel(Build.MODEL);
        reportParams.setDVersion(Build.VERSION.RELEASE);
        reportParams.setAppVersion(new AppVersionHelper(this).getVersionName());
        NetworkReporter.init(AppUrls.scheme + AppUrls.apiHost, reportParams);
        LogReporter.getInstance().init(this);
    }

    /**
     * App usage timing follows ActivityTracker's start, foreground and background events (this
     * object is on EventBus from BasicApplication.onCreate on).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLifecycleEvent(LifecycleEvent event) {
        switch (event.getState()) {
            case INITIALIZATION:
                AppUsageTracker.getInstance().onAppStart();
                break;
            case FOREGROUND:
                AppUsageTracker.getInstance().onAppResume();
                break;
            case BACKGROUND:
                AppUsageTracker.getInstance().onAppPause();
                break;
        }
    }

    protected void registerNetworkReceiver() {
        AsyncRequest.init(this);
        SharedPreferences sp = getSharedPreferences("appInfo",
                Context.MODE_PRIVATE);
        AppUrls.scheme = sp.getString("server_address", "https://");
    }

    static {
        // Runs once when the class is loaded, before any onCreate.
        // The native library "garvoza" is stood in for by Java (stubs/standin/nativelib), which
        // Encrypt and ByteCodec call.
        try {
            LibGarvoza.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDebugEnvironment() {
        super.initDebugEnvironment();
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    @Override
    protected void initTestEnvironment() {
        super.initTestEnvironment();
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    @Override
    protected void initReleaseEnvironment() {
        super.initReleaseEnvironment();
        // Analytics crash capture is on only in the release environment. Debug and test leave
        // uncaught exceptions to the default handler.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
}
