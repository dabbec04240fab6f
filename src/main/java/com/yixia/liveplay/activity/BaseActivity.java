/*
 * Base for the app's activities that ties each instance to shared lifecycle services. During
 * creation it registers with EventBus when a subclass declares subscriber methods, records itself
 * in ActivityStack and reports lifecycle points to an analytics agent found by reflection. On
 * destruction it undoes the EventBus and ActivityStack steps and drops pending Handler work.
 * Subclasses share one main-thread handler and a helper for replacing fragments.
 */
package com.yixia.liveplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.base.activity.BasicActivity;
import com.yixia.libs.android.controller.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

public abstract class BaseActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Handler for subclass callbacks; cancelPendingCallbacks removes all of its pending work in
     * onDestroy.
     */
    protected Handler handler = new Handler();
    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus refuses to register an object that has no @Subscribe methods, so registration
        // happens only when hasSubscribers finds one.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        // 初始化友盟分析
        callUmengGameAgent("init");
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        callUmengGameAgent("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        callUmengGameAgent("onPause");
    }

    /**
     * Looks up the analytics agent class by name and calls its static method named s, passing this
     * activity as the Context. If the class or method is absent or the call throws, the exception
     * is only printed, so the app runs without the analytics library.
     */
    private void callUmengGameAgent(String s) {
        try {
            Class<?> TDGameAnalytics = Class
                    .forName("com.umeng.analytics.game.UMGameAgent");
            if (null != TDGameAnalytics) {
                Method m = TDGameAnalytics.getMethod(s, Context.class);
                if (null != m) {
                    m.invoke(null, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because only activities with subscriber methods were registered in
        // onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().finishActivity(this);
        cancelPendingCallbacks();
    }

    /**
     * Activities with @Subscribe methods receive EventBus events while they live.
     */
    private boolean hasSubscribers() {
        // Walks from the concrete class up to, but not including, BaseActivity, so only subclass
        // methods count; getDeclaredMethods also sees non-public methods.
        for (Class<?> clazz = getClass(); clazz != null && clazz != BaseActivity.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void cancelPendingCallbacks() {
        // A null token removes every posted Runnable and message, so nothing runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true once the replace is committed and false if an exception was thrown.
     * commitAllowingStateLoss lets this run after state is saved, though the change may then be
     * lost on restore.
     */
    protected boolean replaceFragment(Fragment fragment, int resourceId) {
        boolean result = false;
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(resourceId, fragment);
            ft.commitAllowingStateLoss();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
