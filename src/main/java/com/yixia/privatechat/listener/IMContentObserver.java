package com.yixia.privatechat.listener;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 私信数据变化的观察者，变化时回调 MsgChangeListener
 */
public class IMContentObserver extends ContentObserver {

    public interface MsgChangeListener {
        void onChange();
    }

    private final MsgChangeListener listener;

    public IMContentObserver(Handler handler, MsgChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (listener != null) {
            listener.onChange();
        }
    }
}
