/*
 * Base for connection events: open, text or byte message, closing, closed, failure and reconnect.
 * Each method does nothing until a subclass overrides it.
 */
package com.yixia.net;

import okhttp3.Response;
import okio.ByteString;

public abstract class ResponseCallback {
	public void onFailure(Throwable ex, Response response) {

	}

	public void onClosed(int code, String msg) {

	}

	public void onClosing(int code, String msg) {

	}

	public void onReconnect() {

	}

	public void onMessage(ByteString bytes) {

	}

	public void onMessage(String data) {

	}

	public void onOpen(Response response) {

	}

}
