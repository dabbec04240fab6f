package com.yixia.privatechat.bean;

/**
 * Description : 显示私聊列表事件
 * PackageName : com.yixia.privatechat.bean
 */
public class ShowMessageListEventBean {
}
