/*
 * Screen contract typed by its presenter; views toggle by resource id, errors use string
 * resources.
 */
package com.yixia.privatechat.base;

import android.support.annotation.StringRes;

public interface IView<T extends IPresenter> {
    void showView(int viewResId);

    void hideView(int viewResId);

    void showError(@StringRes int msgId);

    void showLoading();

    void setPresenter(T presenter);
}
