/*
 * A dialog that hosts a WebView, loads its url when shown and reports show and dismiss events to
 * an optional DialogListener. It implements the click, show and dismiss listener interfaces
 * itself, and a click on the view with id topbar_left closes it. An inner WebChromeClient shows
 * JavaScript alerts as native dialogs that confirm the script only after OK. It also forwards
 * non-empty page titles to a Handler as message 1 with a "title" extra.
 */
package com.yixia.sdk.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yixia.common.util.Logger;
import com.yixia.sdk.R;

public class FullScreenWebDialog extends Dialog implements
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
		View.OnClickListener {
	/**
	 * May be null; the show and dismiss callbacks check it before use.
	 */
	private DialogListener listener;
	private WebView webView;
	private String url;
	
	public interface DialogListener {
		void onShown(DialogInterface dialog);

		void onDismissed(DialogInterface dialog);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_left) {
			dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(listener != null) {
			listener.onDismissed(dialog);
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if(listener != null) {
			listener.onShown(dialog);
		}
	}
	
	@Override
	@Deprecated
	public void show() {
		// The dialog is shown before loading. An empty or null url loads nothing and dismisses
		// the dialog straight away.
		super.show();
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			dismiss();
		}
	}
	
	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected FullScreenWebDialog(Context context) {
		super(context);
	}

	/**
	 * An inner, non-static class, so it can only be built from a FullScreenWebDialog instance.
	 */
	private class FullScreenChromeClient extends WebChromeClient {

		private Context context;
		private Handler handler;

		private FullScreenChromeClient(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Logger.logDebug("FullScreenWebDialog", "onJsAlert");
			Dialog dialog = new AlertDialog.Builder(context)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).create();
			
			// The alert cannot be cancelled by touch or back, so OK, which calls result.confirm,
			// is the only way out. Returning true tells the WebView the alert is handled here.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			Logger.logDebug("FullScreenWebDialog", "onJsConfirm");
			// Confirm and prompt only log, then fall back to the default WebChromeClient behavior.
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Logger.logDebug("FullScreenWebDialog", "onJsPrompt");
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Empty titles are dropped. The receiving handler must check what == 1 and read the
			// title from the data bundle under "title".
			if (handler != null && !TextUtils.isEmpty(title)) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			super.onReceivedTitle(view, title);
		}
	}
}
