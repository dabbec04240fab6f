/*
 * Gives fragment activities a fixed start-up sequence and shared housekeeping. onCreate registers
 * with EventBus, inflates getContentView, titles the optional header_view and calls findView, then
 * goes on to initView, setListener and the ActivityStack push only if initData returns true.
 * onDestroy undoes the EventBus registration and pops the stack. A logout or exit event finishes
 * each registered instance, and resume and pause are passed by reflection to an analytics helper
 * when it exists.
 */
package tv.garvoza.base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yixia.base.bean.event.SystemEventBean;
import com.valvivio.statistics.ActivityStack;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.library.R;

public abstract class BaseActivity extends FragmentActivity {
    protected Activity context;
    protected HeaderView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep holding a
        // finished activity.
        EventBus.getDefault().register(this);
        context = this;
        setContentView(getContentView());
        mHeadView = (HeaderView) findViewById(R.id.header_view);
        if (mHeadView != null) {
            mHeadView.setTitle(setTitle());
        }
        findView();
        // Returning false from initData skips view setup, listeners and the ActivityStack push,
        // leaving only the layout, header title and findView done.
        if (initData()) {
            initView();
            setListener();
            ActivityStack.pushActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityStack.popActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract String setTitle();

    protected abstract void findView();

    protected abstract boolean initData();

    protected abstract void initView();

    protected abstract void setListener();

    public void onEventMainThread(EventBusBean bus) {

    }

    public void onBreakClick(View v) {
        this.finish();
    }

    public abstract void onClick(View v);

    /**
     * Main-thread subscriber: a LOGOUT or EXIT action finishes this activity, and any other action
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEventBean bus) {
        if (bus.getAction() == SystemEventBean.Action.LOGOUT || bus.getAction() == SystemEventBean.Action.EXIT) {
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Nulling the support fragments key makes a recreated activity start with an empty
            // fragment manager instead of rebuilding the saved fragments.
            outState.putParcelable("android:support:fragments", null);
        }
    }

    /**
     * just for umeng onPause onResume
     */

    @Override
    protected void onResume() {
        super.onResume();
        // The helper class is found by name at run time; if it or its method is absent, the
        // exception is swallowed and the resume goes on unchanged. onPause mirrors this with
        // onActivityPause.
        try {
            Class<?> clazz = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onActivityResume", Context.class);
                if (method != null) {
                    method.invoke(null, context);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class<?> clazz = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onActivityPause", Context.class);
                if (method != null) {
                    method.invoke(null, context);
                }
            }
        } catch (Exception e) {
        }
    }
}
