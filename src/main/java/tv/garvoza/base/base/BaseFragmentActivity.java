package tv.garvoza.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yixia.base.bean.event.SystemEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.view.HeaderView;
import tv.garvoza.library.R;

/**
 * Template screen with fragments: getContentView, setTitle, findView, initData, initView and
 * setListener run in that order. Like BaseActivity it closes on a LOGOUT or EXIT event.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Activity context;
    protected HeaderView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        context = this;
        setContentView(getContentView());
        mHeadView = (HeaderView) findViewById(R.id.header_view);
        if (mHeadView != null) {
            mHeadView.setTitle(setTitle());
        }
        findView();
        initData();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract String setTitle();

    protected abstract void findView();

    protected abstract void initData();

    protected void initView() {
    }

    protected abstract void setListener();

    public void onClick(View v) {
    }

    /**
     * App events (EventBusBean id and text); subclasses that want them override this with
     * {@code @Subscribe}.
     */
    public void onEventMainThread(tv.garvoza.base.bean.event.EventBusBean bus) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemEventBean bus) {
        if (bus.getAction() == SystemEventBean.Action.LOGOUT || bus.getAction() == SystemEventBean.Action.EXIT) {
            this.finish();
        }
    }
}
