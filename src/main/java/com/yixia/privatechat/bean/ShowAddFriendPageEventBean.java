package com.yixia.privatechat.bean;

/**
 * Description : 跳转到添加朋友界面事件
 * PackageName : com.yixia.privatechat.bean
 */
public class ShowAddFriendPageEventBean {
}
