/*
 * Lazily creates and hands out two shared handlers, one on the main looper and one on its own
 * background HandlerThread. Both are SafeHandler instances, which catch and print any Exception
 * thrown while a message or posted Runnable is dispatched, so it does not propagate.
 */
package com.yixia.liveplay.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class HandlerHolder {
	private static SafeHandler backgroundHandler;
	private static SafeHandler uiHandler;

	public static SafeHandler getHandler(boolean uiThread) {
		if (uiThread) {
			if (uiHandler == null)
				uiHandler = new SafeHandler(Looper.getMainLooper());
			return uiHandler;
		} else {
			if (backgroundHandler == null){
				// The background thread is started once here and never quit in this code, so its
				// looper stays alive for the process.
				HandlerThread ht = new HandlerThread("non-ui thread");
				ht.start();
				backgroundHandler = new SafeHandler(ht.getLooper());
			}
			return backgroundHandler;
		}
	}

	public static class SafeHandler extends Handler {
		public SafeHandler(Looper l) {
			super(l);
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
