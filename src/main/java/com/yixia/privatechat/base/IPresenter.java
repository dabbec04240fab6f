/*
 * Minimal presenter lifecycle contract: one start call and one destroy call.
 */
package com.yixia.privatechat.base;

public interface IPresenter {
    void start();

    void destroy();
}
