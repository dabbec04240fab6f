package com.yixia.privatechat.fragment;

/**
 * 会话列表页：点击会话进入聊天的防连点时间，由各会话列表共用
 */
public class MessageListParentFragment {

    /**
     * 上次点开会话的时间（毫秒）；1000ms 内的再次点击不进入聊天
     */
    public static long onChatClickTime = 0;
}
