/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.VideoSourceObject (closed SDK).
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject extends BaseMediaObject {
    public Uri videoPath;
    public long during;
}
