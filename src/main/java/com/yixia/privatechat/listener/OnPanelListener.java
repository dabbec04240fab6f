package com.yixia.privatechat.listener;

/**
 * 输入面板（表情/更多）打开或关闭
 */
public interface OnPanelListener {
    void onPanelOpen(boolean opened);
}
