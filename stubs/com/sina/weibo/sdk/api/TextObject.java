/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (closed SDK).
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
