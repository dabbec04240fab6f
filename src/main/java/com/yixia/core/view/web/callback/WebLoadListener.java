/*
 * Callbacks for a WebView's load lifecycle: progress, title, start, finish, errors, and a veto
 * over URL loads, which WebPageClient consults before its own handling.
 */
package com.yixia.core.view.web.callback;

import android.graphics.Bitmap;

import com.yixia.core.view.web.WebView;

public interface WebLoadListener {

    void onProgressChanged(int newProgress);

    void onReceivedError(WebView webView, int errorCode, String failingUrl);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    /**
     * 标题
     */
    void onReceivedTitle(String title);

    /**
     * 重定向
     *
     * @return false：继续加载  true：拦截
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

}
