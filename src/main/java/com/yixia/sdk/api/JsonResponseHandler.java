/*
 * Turns raw HTTP callbacks into two outcomes: onData for a JSON body whose code is 200, and
 * onError for everything else. Transport errors use type 100 with status 499 and HTTP failures use
 * type 101. Bad or non-200 bodies use type 102 with the response status, or status 498 when
 * parsing throws. Every error passes through dispatchError, which subclasses also call to report
 * their own failures.
 */
package com.yixia.sdk.api;

import android.text.TextUtils;

import com.yixia.common.util.Logger;
import com.yixia.error.ErrorCodes;
import com.yixia.net.Response;
import com.yixia.http.ResponseCallback;
import com.yixia.http.Transfer;

import org.json.JSONObject;

abstract class JsonResponseHandler extends ResponseCallback {

	@Override
	public void onStart(Transfer t) {
		super.onStart(t);
	}

	@Override
	public void onSuccess(Transfer t, Response response) {
		// Decodes the body with the platform default charset.
		String result = new String(response.getData());
		try {
			JSONObject json = new JSONObject(result);

			// A body without "code" is reported through onError.
			if (json.has("code")) {
				switch (json.getInt("code")) {
				// 请求成功
				case 200:
					onData(t.getUniqueKey(), response.getSize(), json);
					break;
				// 远程错误
				default:
					final int code = json.getInt("code");
					// Any server message is appended after the code's text; for code 500 that
					// gives its text, then "   :   ", then the response message.
					String codeMsg = ErrorCodes.getMessage(code);
					if (!TextUtils.isEmpty(response.getMessage())) {
						codeMsg += "   :   " + response.getMessage();
					}
					dispatchError(t.getUniqueKey(),
							102,
							response.getStatus(), code, codeMsg);
					break;
				}
			} else {
				dispatchError(t.getUniqueKey(),
						102,
						response.getStatus(), -1, "missing code");
			}

		} catch (Exception e) {
			// Reached when the body is not JSON or its code is not an integer; reported with
			// status 498.
			Logger.logError(TAG, "onSuccess", e);
			dispatchError(
					t.getUniqueKey(),
					102,
					498,
					-1, e.getMessage());
		}
	}

	@Override
	public void onRequestError(Transfer t, String errorMsg) {
		// Transfer may be null here, so an empty unique key stands in.
		dispatchError(t == null ? "" : t.getUniqueKey(),
				100,
				499, -1,
				errorMsg);
	}

	public abstract void onError(String uniqueKey, int type, int status,
			int code, String msg);

	public abstract void onData(String uniqueKey, long size, JSONObject json);

	@Override
	public void onFinish(Transfer t) {
		super.onFinish(t);
	}

	@Override
	public void onFailure(Transfer t, Response response) {
		dispatchError(
				t.getUniqueKey(), 101,
				response.getStatus(), -1, response.getMessage());
	}

	@Override
	public void onMessage(Transfer t, String errorMsg) {
		
	}

	/**
	 * Package-private so subclasses in this package can route their own failures the same way.
	 */
	void dispatchError(String uniqueKey, int type, int status, int code,
			String msg) {
		onError(uniqueKey, type, status, code, msg);
	}
}
