/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (closed SDK): the parts of
 * one share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
