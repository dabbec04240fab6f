package com.yixia.net;

import okhttp3.Response;
import okio.ByteString;

public abstract class ResponseCallback {
	public void onException(Throwable ex, Response response) {

	}

	public void onFailure(int code, String msg) {

	}

	public void onError(int code, String msg) {

	}

	public void onStart() {

	}

	public void onData(ByteString bytes) {

	}

	public void onMessage(String data) {

	}

	public void onResponse(Response response) {

	}

}
