package com.yixia.privatechat.bean;

/**
 * 会话结束
 */

public class FinishChatBean {
}
