package com.yixia.sdk.widget;

/**
 * 广告展示视图（TimerLayout 及其子类）的状态、点击与倒计时回调
 */
public interface LiveFeedListener<T> {

    enum FeedAction {
        /** the item is downloaded and queued for showing */
        READY,
        /** the item is shown */
        CREADY,
        /** the countdown of the item ended */
        CEND,
        /** the item could not be downloaded or played */
        CERROR,
        /** the user skipped */
        SKIP,
        /** the skip is done */
        SKIPCOMP,
        /** the view is done: nothing more to show */
        CLOSE,
        /** the item is shown again */
        RESTART,
        /** playback stopped */
        STOP
    }

    interface StateListener<T> {
        void onStateChanged(T item, FeedAction action);
    }

    interface ClickListener<T> {
        void onClick(T item);
    }

    interface ProgressListener<T> {
        void onReady(T item);

        void onProgress(T item, int second);

        void onFinish(T item, int second);
    }
}
