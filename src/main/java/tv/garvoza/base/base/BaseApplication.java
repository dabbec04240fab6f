package tv.garvoza.base.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;
import com.valvivio.framework.AppUrls;
import com.valvivio.framework.YZBApplication;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.LogUtil2;

public class BaseApplication extends YZBApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the YZBApplication setup is already done when AsyncRequest
        // and the scheme are set.
        registerNetworkReceiver();
        // Logging is off for both output and saved files in every environment.
        LogUtil2.getInstance().setLogEnabled(false)
                .setSaveLog(false)
                .setTag("YiXia-android-log:")
                .setContext(getApplicationContext())
                .init();
    }


    protected void registerNetworkReceiver() {
        AsyncRequest.init(this);
        SharedPreferences sp = getSharedPreferences("appInfo",
                Context.MODE_PRIVATE);
        AppUrls.scheme = sp.getString("server_address", "https://");
    }

    static {
        // Runs once when the class is loaded, before any onCreate.
        // UnsatisfiedLinkError is an Error: catching only Exception would fail the class load where
        // the library is absent (the JVM); Encrypt and ByteCodec then use their Java stand-in.
        try {
            System.loadLibrary("garvoza");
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
