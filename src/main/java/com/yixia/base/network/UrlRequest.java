/*
 * Request with a URL that also receives upload progress through ProgressListener.
 */
package com.yixia.base.network;

/**
 * 带url的请求
 */
public interface UrlRequest extends ProgressListener {

    String getUrl();
}
