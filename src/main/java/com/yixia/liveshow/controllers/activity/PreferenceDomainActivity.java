/*
 * Developer settings screen that chooses which server endpoints the app talks to and can reset the
 * session. onCreate inflates the preference XML, looks up four list preferences and two action
 * items, then registers as a listener on the default shared preferences so every change reruns
 * updateSummaries. That method shows each selected value as its summary, writes the user value to
 * ApiConfig.baseUrl and the private "appInfo" store, and copies the other three into AppRunState.
 * A device id made on this screen is kept in a field so logoutAndRestart can write it back after
 * wiping PreferenceHelper.
 */
package com.yixia.liveshow.controllers.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.network.ApiConfig;
import com.yixia.commonlib.R;
import com.yixia.libs.android.controller.ActivityStack;
import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.AppRunState;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import tv.garvoza.base.bean.MemberBean;

/**
 * 服务器设置
 */

@SuppressWarnings("deprecation")
public class PreferenceDomainActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Looked up by key in onCreate; the casts need these keys declared as list preferences in the
     * XML, and updateSummaries dereferences them with no null check, so each key must exist there.
     */
    private ListPreference userPreference;
    private ListPreference basePreference;
    private ListPreference payPreference;
    private ListPreference javaPreference;
    private Preference restartPreference;
    private Preference randomDevicePreference;
    /**
     * Set only by the random-device click and null until then, in which case logoutAndRestart
     * leaves no DeviceId behind after clearing.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        addPreferencesFromResource(R.xml.environment_config);
        userPreference = (ListPreference) findPreference(getString(R.string.user_key));
        basePreference = (ListPreference) findPreference(getString(R.string.base_key));
        payPreference = (ListPreference) findPreference(getString(R.string.pay_key));
        javaPreference = (ListPreference) findPreference(getString(R.string.java_key));
        // Both action items are used straight from findPreference, so their keys must also be
        // present in the XML.
        randomDevicePreference = findPreference(getString(R.string.random_device));
        randomDevicePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The fresh UUID replaces the stored DeviceId at once and is also kept in memory,
                // because logoutAndRestart clears PreferenceHelper before writing it back.
                deviceId = UUID.randomUUID().toString();
                PreferenceHelper.getInstance().putString("DeviceId", deviceId);
                ToastUtils.showToast(PreferenceDomainActivity.this, deviceId);
                return true;
            }
        });
        restartPreference = findPreference(getString(R.string.restart_key));
        restartPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logoutAndRestart();
                return true;
            }
        });
        // Paired with the unregister in onDestroy; from here on any stored change refreshes the
        // summaries and endpoints.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // Applies the stored selections once at startup, since the listener only fires on later
        // changes.
        updateSummaries();
    }

    private void logoutAndRestart() {
        // Order matters: clear removes every PreferenceHelper value, the DeviceId included, so the
        // id made here is written back afterwards; a null or empty deviceId leaves none stored.
        PreferenceHelper.getInstance().clear();
        if (!TextUtils.isEmpty(deviceId)) {
            PreferenceHelper.getInstance().putString("DeviceId", deviceId);
        }
        // An empty member replaces the logged-in one and the access token is dropped, so the
        // session is gone before the activities close.
        MemberBean.login(new MemberBean());
        DeviceBean.getInstance().setAccessToken(null);
        ActivityStack.getInstance().finishAll();
        // finishAll ends every activity on the stack, and the process is killed one second later
        // from the timer, which runs on RxJava's computation scheduler.
        Observable.timer(1L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change in the default preferences, not only the four lists, triggers a full
        // refresh.
        updateSummaries();
    }

    /**
     * refresh current settings
     */
    private void updateSummaries() {
        userPreference.setSummary(userPreference.getValue());
        basePreference.setSummary(basePreference.getValue());
        payPreference.setSummary(payPreference.getValue());
        javaPreference.setSummary(javaPreference.getValue());
        // The user server value becomes the base URL; base, pay and java become the entries the
        // shell and quiz requests put in front of their paths.
        saveServerAddress(userPreference.getValue());
        AppRunState.baseEntry = basePreference.getValue();
        AppRunState.payEntry = payPreference.getValue();
        AppRunState.javaEntry = javaPreference.getValue();
        logPreferenceValues();
    }

    private void saveServerAddress(String serverAddress) {
        SharedPreferences.Editor editor = getSharedPreferences("appInfo", Context.MODE_PRIVATE).edit();
        // The in-memory base URL changes at once, and the same value is saved under
        // server_address, written asynchronously by apply.
        ApiConfig.baseUrl = serverAddress;
        editor.putString("server_address", ApiConfig.baseUrl);
        editor.apply();
    }

    private void logPreferenceValues() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the stored values back with the resource defaults as fallbacks for keys never
        // written; the result is only logged.
        String user = sharedPreferences.getString(getResources().getString(R.string.user_key),
                getResources().getString(R.string.default_user_entries_value));
        String base = sharedPreferences.getString(getResources().getString(R.string.base_key),
                getResources().getString(R.string.default_base_entries_value));
        String pay = sharedPreferences.getString(getResources().getString(R.string.pay_key),
                getResources().getString(R.string.default_pay_entries_value));
        String java = sharedPreferences.getString(getResources().getString(R.string.java_key),
                getResources().getString(R.string.default_java_entries_value));
        Logger.logDebugWithTag("#######user_key ", user);
        Logger.logDebugWithTag("#######base_key ", base);
        Logger.logDebugWithTag("#######pay_key ", pay);
        Logger.logDebugWithTag("#######java_key ", java);
    }
}
