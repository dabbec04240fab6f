/*
 * A singleton that owns the Mars setup and a background sender thread. The constructor starts the
 * thread, which blocks on a bounded queue and forwards each enqueued MarsTask to the callback's
 * send. The expected order is to set the config and push listener, call init to create and
 * register the MarsCallback, then call connect to point the long link at the configured host.
 * Tasks taken before init are dropped because callback is still null. disconnect clears tasks and
 * blanks the address. destroy also stops the thread and clears the singleton.
 */
package com.yixia.mars;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.yixia.base.log.LogHelper;
import com.yixia.mars.push.PushCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.garvoza.base.util.LogUtil;

public class MarsService implements Runnable {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile MarsService instance;
	private volatile boolean stopped;
	private Thread sender;
	private BlockingQueue<MarsTask> requestQueue = new LinkedBlockingQueue<>(10);
	private MarsCallback callback;

	private HeartbeatProfile config;
	private MarsCallback.ConnectListener connectListener;
	private PushCallback pushListener;

	public static MarsService getInstance() {
		if (null == instance) {
			synchronized (MarsService.class) {
				if (null == instance) instance = new MarsService();
			}
		}
		return instance;
	}

	public void setConfig(HeartbeatProfile config) {
		this.config = config;
	}

	public void setPushListener(PushCallback pushListener) {
		this.pushListener = pushListener;
	}

	private MarsService() {
		sender = new Thread(this);
		sender.start();
	}

	public void init() {
		// 设置回调
		callback = new MarsCallback(config);
		callback.setPushListener(pushListener);
		// The wrapper reads the field on each event, so setConnectListener works before or after
		// init.
		callback.setConnectListener(new MarsCallback.ConnectListener() {
			@Override
			public void onConnectState(MarsCallback.ConnectState connectState) {
				if (connectListener != null) {
					connectListener.onConnectState(connectState);
				}
			}
		});
		AppLogic.setCallBack(callback);
		StnLogic.setCallBack(callback);
		SdtLogic.setCallBack(callback);
		int clientVersion = 0x0065;
		StnLogic.setClientVersion(clientVersion);
	}

	public void connect() {
		//设置长链信息
		callback.setConfig(config);
		// config must be non-null.
		StnLogic.setLonglinkSvrAddr(config.getHost(), config.getPorts());
		if (config.getBackupIps() != null && config.getBackupIps().length > 0) {
			StnLogic.setBackupIPs(config.getHost(), config.getBackupIps());
		}
		Mars.onCreate(true);
		StnLogic.makesureLongLinkConnected();
		BaseEvent.onForeground(true);
	}

	public void setConnectListener(MarsCallback.ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	public synchronized void enqueue(MarsTask request) {
		// At 10 queued tasks (the capacity), all pending tasks are dropped first, because add on a
		// full queue throws; for example, size 10 becomes 0, then 1 after add.
		if (requestQueue.size() > 9)
			requestQueue.clear();
		requestQueue.add(request);
	}

	public void disconnect() {
		StnLogic.clearTask();
		StnLogic.reset();
		StnLogic.setLonglinkSvrAddr("", new int[]{0});
		StnLogic.setBackupIPs("", new String[]{});
		LogUtil.log("CoolinZ", "MarsService.disconnect");
	}

	public void destroy() {
		// The loop checks this flag after take() returns; the interrupt ends a take() that waits.
		stopped = true;
		requestQueue.clear();
		sender.interrupt();

		StnLogic.clearTask();
		StnLogic.reset();
		StnLogic.setLonglinkSvrAddr("", new int[]{0});

		Mars.onDestroy();
		// A later getInstance builds a new service with a fresh sender thread.
		instance = null;
	}

	@Override
	public void run() {
		try {
			LogHelper.log("mars", "发送队列启动");
			while (!stopped) {
				MarsTask request = requestQueue.take();
				if (null != callback) {
					callback.send(request);
				}
			}
			LogHelper.log("mars", "发送队列结束");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
