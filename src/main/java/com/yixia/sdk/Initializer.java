/*
 * Lazily creates one InitializeImpl with double-checked locking, where volatile makes the
 * published instance visible to other threads, and initialize runs init on that single instance
 * each time it is called.
 */
package com.yixia.sdk;

import android.content.Context;

/**
 * <b>Description:</b>初始化类，内部使用
 */
public abstract class Initializer {

    private static volatile Initializer instance = null;

    /**
     * @return 一个单例
     */
    public static Initializer getInstance() {
        if (instance == null) {
            synchronized (Initializer.class) {
                if (instance == null) {
                    instance = new InitializeImpl();
                }
            }
        }
        return instance;
    }

    public static Initializer initialize(Context context, String appKey) {
        Initializer init = Initializer.getInstance();
        init.init(context, appKey);
        return init;
    }

    public abstract Initializer init(Context context, String appKey);

}
