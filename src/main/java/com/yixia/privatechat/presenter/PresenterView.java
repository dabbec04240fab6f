/*
 * Base layout for views driven by a presenter. When the view is attached to a window it runs a
 * fixed setup sequence: create the presenter, look up child views, initialise them, then attach
 * listeners. When detached it destroys whatever presenter is held in mPresenter. Subclasses supply
 * the four setup steps, and may override the no-op loading and error hooks.
 */
package com.yixia.privatechat.presenter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yixia.privatechat.base.IPresenter;
import com.yixia.privatechat.base.IView;

public abstract class PresenterView<Presenter extends IPresenter> extends RelativeLayout implements IView<Presenter> {
    /**
     * Set either by setPresenter or by the subclass inside initPresenter. The return value of
     * initPresenter is not stored here.
     */
    protected Presenter mPresenter;
    protected Context mContext;

    public PresenterView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPresenter();

        findView();
        initView();
        setListener();
    }


    /**
     * The returned presenter is discarded by onAttachedToWindow, so an implementation must assign
     * mPresenter itself if the view needs it.
     */
    protected abstract Presenter initPresenter();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void setListener();

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(@StringRes int resId) {

    }

    @Override
    public void setPresenter(Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }
}
