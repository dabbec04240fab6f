/*
 * Hands WebView downloads to another app by opening the URL with an ACTION_VIEW intent through the
 * owning dialog's context. When no app can open it, the listener only logs.
 */
package com.yixia.sdk.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.yixia.common.util.Logger;

class WebDownloadListener implements DownloadListener {
	/**
	 * Must be set before a download starts, because onDownloadStart reads its context.
	 */
	FullScreenWebDialog dialog;

	@Override
	 public void onDownloadStart(String url, String userAgent,
		String contentDisposition, String mimetype, long contentLength) {
		
		Logger.logDebug("FullScreenWebDialog", "url="+url);
		
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			dialog.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The download is dropped after this log; the user gets no feedback.
			Logger.logDebug("FullScreenWebDialog", "no activity to view url="+url);
		}
	}
}
