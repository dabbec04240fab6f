/*
 * Callback that RequestTracker.completeRequest runs for a finished id.
 */
package com.chat.client.socket.task;

/**
 * @Description: 超时回调函数接口类
 * 
 */
public abstract class TimeoutCallback {
	public abstract void onTimeout();
}
