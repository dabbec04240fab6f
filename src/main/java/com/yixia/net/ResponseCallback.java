package com.yixia.net;

import c.f;

import okhttp3.ac;

public abstract class ResponseCallback {
	public void onException(Throwable ex, ac response) {

	}

	public void onFailure(int code, String msg) {

	}

	public void onError(int code, String msg) {

	}

	public void onStart() {

	}

	public void onData(f obj) {

	}

	public void onMessage(String data) {

	}

	public void onResponse(ac response) {

	}

}
