/*
 * Callback through which the tips card views ask their host to close them.
 */
package com.yixia.liveplay.view.GoldTenAnswerTips;

public interface TipsCloseListener {
    void onCloseClick();
}
