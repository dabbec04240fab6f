/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.yixia.privatechat.bean;

public class ChatListUserBean {
}
