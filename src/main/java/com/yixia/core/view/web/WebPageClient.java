/*
 * Adapts WebViewClient callbacks to one WebLoadListener, casting each view to this package's
 * WebView before forwarding page start, finish, errors and URL overrides. The String overload
 * decides overrides: the listener may claim the URL first, web URLs load in place, and other
 * schemes are tried as intents. currentUrl, set on each override, later narrows HTTP errors to the
 * navigated page.
 */
package com.yixia.core.view.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.yixia.core.view.web.callback.WebLoadListener;

public class WebPageClient extends WebViewClient {

    private WebLoadListener loadListener;
    private String currentUrl;

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // Recorded before the listener runs so onReceivedHttpError can tell the navigated page
        // from its subresources.
        currentUrl = url;
        boolean isIntercepted = false;
        if (loadListener != null) {
            isIntercepted = loadListener.shouldOverrideUrlLoading((WebView) view, url);
        }
        if (!isIntercepted) {
            // http and https stay in this view: it loads the URL itself and reports the load as
            // handled.
            if (url.startsWith("https://") || url.startsWith("http://")) {
                view.loadUrl(url);
                isIntercepted = true;
            } else {
                try {
                    // Other schemes are parsed as intent URIs. Clearing the component and selector
                    // leaves only action, data and categories to pick the target, and BROWSABLE
                    // limits it to activities that accept browser links.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    // If nothing resolves or parsing throws, false is returned and the WebView
                    // handles the URL itself.
                    if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                        view.getContext().startActivity(intent);
                        isIntercepted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isIntercepted;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        // The default WebViewClient implementation forwards to the String overload, so newer
        // platforms take the same path.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        if (loadListener != null) {
            loadListener.onPageStarted((WebView) view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (loadListener != null) {
            loadListener.onPageFinished((WebView) view, url);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        if (loadListener != null) {
            loadListener.onReceivedError((WebView) view, errorCode, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The SDK check guards the WebResourceRequest calls. Matching currentUrl drops errors for
        // images, scripts and other subresources, and the HTTP status is passed as the error code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !TextUtils.isEmpty(currentUrl)
                && currentUrl.equals(request.getUrl().toString())
                && loadListener != null) {
            loadListener.onReceivedError((WebView) view, errorResponse.getStatusCode(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        // The inherited SSL handling runs first; the listener then receives the SslError primary
        // error constant as its error code, not an HTTP status.
        super.onReceivedSslError(view, handler, error);
        if (loadListener != null) {
            loadListener.onReceivedError((WebView) view, error.getPrimaryError(), error.getUrl());
        }
    }

    public void setLoadListener(WebLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
