package com.yixia.privatechat.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.privatechat.base.IPresenter;

import tv.garvoza.base.base.BaseFragment;

/**
 * 由 Presenter 驱动的 Fragment：BaseFragment 的各步（findView、initData、initView、setListener）
 * 之前先由 initPresenter 建好 mPresenter
 */
public abstract class PresenterFragment<P extends IPresenter> extends BaseFragment {

    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract P initPresenter();

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public void showLoading() {
    }

    public void showError(@StringRes int msgId) {
    }
}
