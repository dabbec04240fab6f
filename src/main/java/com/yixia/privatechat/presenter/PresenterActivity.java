package com.yixia.privatechat.presenter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yixia.privatechat.base.IPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 由 Presenter 驱动的 Activity：onCreate 依次调用 getContentView、initPresenter、onFindView、
 * onInitData（返回 false 时结束页面）、onInitView、onSetListener、onRequestData；
 * 子类的 @Subscribe 方法在页面存活期间接收 EventBus 事件
 */
public abstract class PresenterActivity<P extends IPresenter> extends FragmentActivity {

    protected P mPresenter;
    protected PresenterActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getContentView());
        mPresenter = initPresenter();
        onFindView();
        if (!onInitData()) {
            finish();
            return;
        }
        onInitView();
        onSetListener();
        onRequestData();
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                // a page without @Subscribe methods
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    protected abstract int getContentView();

    protected abstract P initPresenter();

    protected abstract void onFindView();

    protected abstract boolean onInitData();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected abstract void onRequestData();

    public void showLoading() {
    }

    public void showError(int msgId) {
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }
}
