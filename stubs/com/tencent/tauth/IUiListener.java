/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (closed SDK).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
