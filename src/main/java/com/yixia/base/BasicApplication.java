/*
 * Sets up app-wide services when the process starts: onCreate registers this object on the default
 * EventBus, initializes preferences and cache only in the main process, sets up image loading,
 * runs the build-type hook, registers an activity tracker and a connectivity receiver, then fills
 * the shared DeviceBean singleton. Network-status events, delivered later on a background thread,
 * refresh only the DeviceBean network field. Exceptions from the device-info step are printed and
 * do not abort startup.
 */
package com.yixia.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.event.NetworkStatusEventBean;
import com.yixia.libs.android.lifecycle.ActivityTracker;
import com.yixia.base.util.ChannelHelper;
import com.yixia.base.util.CacheStore;
import com.yixia.base.util.DeviceIdHelper;
import com.yixia.base.util.HashUtil;
import com.yixia.base.util.NetworkUtil;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.image.ImageInitializer;
import com.yixia.base.receiver.NetworkInfoReceiver;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base Application for this app. Subclasses hook per-build setup through the three initXxxEnvironment
 * methods, which are empty here.
 */
public class BasicApplication extends MultiDexApplication {
  @Nullable private NetworkInfoReceiver networkReceiver;

  @Override public void onCreate() {
    super.onCreate();

    // Registration needs the @Subscribe method onReceivedEvent below; events posted after this
    // line reach it.
    EventBus.getDefault().register(this);

    // Secondary processes skip preference and cache setup; in the main process this must run
    // before initDeviceInfo reads PreferenceHelper.
    if (isMainProcess()) {
      //注册 SharefrenceHelper
      PreferenceHelper.init(getApplicationContext());
      CacheStore.init(getApplicationContext());
    }

    new ImageInitializer().initialize(getApplicationContext());

    //初始化不同 buildType 下的逻辑
    initByBuildType();

    registerActivityLifecycleCallbacks(new ActivityTracker());
    registerNetworkReceiver();

    try {
      initDeviceInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * "release" selects release, "debug" selects debug, "ready" selects the test hook, and any other
   * value, including null, falls back to release; calling equals on the literal avoids a null
   * dereference.
   */
  private void initByBuildType() {
    if ("release".equals(AppConstants.buildType)) {
      initReleaseEnvironment();
    } else if ("debug".equals(AppConstants.buildType)) {
      initDebugEnvironment();
    } else if ("ready".equals(AppConstants.buildType)) {
      initTestEnvironment();
    } else {
      initReleaseEnvironment();
    }
  }

  protected void initDebugEnvironment() {
  }

  protected void initTestEnvironment() {
  }

  protected void initReleaseEnvironment() {
  }


  /**
   * Runs off the posting thread and builds a fresh NetworkUtil per event, so only the network type
   * is re-read.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND) public void onReceivedEvent(NetworkStatusEventBean bean) {
    DeviceBean device = DeviceBean.getInstance();
    NetworkUtil networkUtil = new NetworkUtil(this);
    device.setNetwork(networkUtil.getNetworkType());
  }

  private void initDeviceInfo() {
    DeviceBean deviceBean = DeviceBean.getInstance();

    // The raw device id is hashed here and hashed again before storing, so DeviceBean holds the
    // hash of the hash.
    String id = HashUtil.hash(DeviceIdHelper.getDeviceId(getApplicationContext()));

    deviceBean.setDeviceId(HashUtil.hash(id));
    deviceBean.setLanguage(Locale.getDefault().getLanguage());
    deviceBean.setSystemVersion(Build.VERSION.RELEASE);
    deviceBean.setAppVersion(AppConstants.appVersion);
    deviceBean.setBuildVersion(String.valueOf(AppConstants.buildVersion));
    deviceBean.setDeviceName(Build.BRAND);
    deviceBean.setModel(Build.MODEL);
    deviceBean.setChannel(new ChannelHelper().getChannel(this));
    DisplayMetrics dm = this.getResources().getDisplayMetrics();
    deviceBean.setWidth(dm.widthPixels);
    deviceBean.setHeight(dm.heightPixels);
    deviceBean.setApplicationId(getPackageName());
    NetworkUtil networkUtil = new NetworkUtil(this);
    deviceBean.setMaid(networkUtil.getMaid());
    deviceBean.setNetwork(networkUtil.getNetworkType());
    deviceBean.setAmd(getImei());
    // Coordinates are always stored as "0" here.
    deviceBean.setLatitude("0");
    deviceBean.setLongitude("0");

    // Reads the long under this key with default 0 and stores it as text, for example "0" when the
    // key is absent.
    deviceBean.setSimType(String.valueOf(
        PreferenceHelper.getInstance().getLong("KingRecord", 0L)));
  }

  /**
   * First tries getImei(int) for slot 0 by reflection; any exception leaves imei as "", and an
   * empty result falls back to getDeviceId.
   */
  private String getImei() {
    String imei = "";
    TelephonyManager telephonyManager =
        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    Class<?> telClass = telephonyManager.getClass();

    try {
      Method method = telClass.getDeclaredMethod("getImei", int.class);
      method.setAccessible(true);
      imei = (String) method.invoke(telephonyManager, 0);
    } catch (Exception e) {
    }

    if (TextUtils.isEmpty(imei)) {
      imei = telephonyManager.getDeviceId();
    }

    return imei;
  }

  /**
   * An empty or unknown process name counts as not the main process.
   */
  protected boolean isMainProcess() {
    String processName = getProcessName(this, android.os.Process.myPid());
    if (!TextUtils.isEmpty(processName)) {
      return processName.equals(getPackageName());
    }
    return false;
  }

  /**
   * Linear scan for the matching pid; returns "" when the manager or process list is null or no
   * entry matches.
   */
  protected String getProcessName(Context cxt, int pid) {
    ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);

    if (null != am) {
      List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
      if (null != runningApps) {
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
          if (procInfo.pid == pid) {
            return procInfo.processName;
          }
        }
      }
    }

    return "";
  }

  /**
   * 注册网络状态变化广播
   */
  private void registerNetworkReceiver() {
    // The null check keeps repeated calls from registering a second receiver.
    if (this.networkReceiver == null) {
      this.networkReceiver = new NetworkInfoReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      this.registerReceiver(networkReceiver, intentFilter);
    }
  }
}
