package com.yixia.sdk.view.interactive.mvp;

/**
 * M is the model type and V the view type. Presenter is implemented with V as its type
 * argument.
 */
public abstract class BasePresenter<M,V> implements Presenter<V> {

    public BasePresenter() {

    }

}
