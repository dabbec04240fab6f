/*
 * Serves as the base for screens. It keeps each activity in ActivityStack from creation until
 * destruction and forwards resume and pause to a statistics helper found by class name at run
 * time. The push comes after super.onCreate and the pop before super.onDestroy, so the stack holds
 * the activity only between those two points. If the helper class or its methods are absent, the
 * lookup throws, the exception is swallowed, and the screen runs without those callbacks.
 */
package com.valvivio.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yixia.base.activity.BasicActivity;
import com.valvivio.statistics.ActivityStack;

import java.lang.reflect.Method;

/**
 * 集成行为统计监听相关
 */
public abstract class BaseActivity extends BasicActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.popActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the helper's static onActivityResume(Context) by name and calls it with this
        // screen's context. Any failure in the lookup or the call, a missing class included, is
        // caught and ignored.
        try {
            //反射解耦
            Class<?> clsUmengUtil = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (clsUmengUtil != null) {
                Method method_onActivityResume = clsUmengUtil.getMethod("onActivityResume",Context.class);
                if(method_onActivityResume!=null){
                    // A null receiver works because the method is static. context is inherited
                    // from the parent class.
                    method_onActivityResume.invoke(null,context);
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, calling onActivityPause with the same silent handling of failures.
        try {
            //反射解耦
            Class<?> clsUmengUtil = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (clsUmengUtil != null) {
                Method method_onActivityPause = clsUmengUtil.getMethod("onActivityPause",Context.class);
                if(method_onActivityPause!=null){
                    method_onActivityPause.invoke(null,context);
                }
            }
        }catch (Exception e){
        }
    }
}
