/*
 * Bridges the Mars network library to the app by implementing its app, signal-detect and STN
 * callback interfaces. send wraps a MarsTask into an STN task on the long-link channel and records
 * it in a static map keyed by task id. The library then calls req2Buf to serialize the task,
 * buf2Resp to pass the response back, and onTaskEnd, which removes the entry and reports the end
 * codes. The HeartbeatProfile supplies the host, login state and the identify task used for the
 * long-link handshake. The PushCallback receives pushes and fills heartbeat buffers, and long-link
 * status codes are turned into ConnectState values for the listener.
 */
package com.yixia.mars;

import android.os.Build;

import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.yixia.mars.push.PushCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.garvoza.base.util.LogUtil;

public class MarsCallback implements AppLogic.ICallBack, SdtLogic.ICallBack, StnLogic.ICallBack {

	/**
	 * Static and concurrent because send and the library callbacks may use it from different
	 * threads, and all instances share it.
	 */
	private static Map<Integer, MarsTask> tasks = new ConcurrentHashMap<>();
	private HeartbeatProfile config;
	private ConnectListener connectListener;
	private PushCallback pushListener;

	MarsCallback(HeartbeatProfile config) {
		this.config = config;
	}

	public void send(MarsTask task) {
		// 2: long link channel
		StnLogic.Task stnTask = new StnLogic.Task(2, task.getCmdId(), "", null);
		// Tasks that need no response are sent without waiting for a reply.
		stnTask.sendOnly = !task.needResponse();
		stnTask.needAuthed = true;
		stnTask.limitFlow = false;
		stnTask.limitFrequency = false;
		stnTask.networkStatusSensitive = true;
		// The task must be registered before startTask, so req2Buf can find it by id when the
		// library asks for the payload.
		tasks.put(stnTask.taskID, task);
		StnLogic.startTask(stnTask);
	}

	void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	void setPushListener(PushCallback pushListener) {
		this.pushListener = pushListener;
	}

	public void setConfig(HeartbeatProfile config) {
		this.config = config;
	}

	public enum ConnectState {
		UNKNOWN,
		CONNECTING,         // reportConnectInfo(3) 连接中
		CONNECT_SUCCESS,    // reportConnectInfo(4) 连接成功
		CONNECT_FAIL        // reportConnectInfo(2) 连接失败
	}

	public interface ConnectListener {
		void onConnectState(ConnectState connectState);
	}

	//**********************
    //* SdtLogic.ICallBack
    //**********************//
	@Override
	public void reportSignalDetectResults(String resultsJson) {
		LogUtil.log("CoolinZ", "MarsCallBack.resultsJson=" + resultsJson);
	}

	//**********************
    //* StnLogic.ICallBack
    //**********************//
	@Override
	public boolean makesureAuthed() {
		// Without a profile, the link is reported as not authed.
		return config != null ? config.isLoggedIn() : false;
	}

	@Override
	public String[] onNewDns(String host) {
		// Ignores the requested host and always answers with the configured host, so config must
		// be set by now.
		return new String[]{config.getHost()};
	}


	@Override
	public void onPush(int cmdId, byte[] data) {
		// pushListener must be set before any push arrives.
		pushListener.onPush(cmdId, data);
	}

	@Override
	public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
		MarsTask task = tasks.get(taskID);
		// An unknown id yields no payload.
		if (null == task) {
			return false;
		}
		try {
			reqBuffer.write(task.buildPayload());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
		MarsTask task = tasks.get(taskID);
		if (null == task) {
			return StnLogic.RESP_FAIL_HANDLE_TASK_END;
		}
		// The task's own return code goes straight back to the library.
		return task.onResponse(respBuffer);
	}

	@Override
	public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
		// Removal here means a later buf2Resp for the same id gets RESP_FAIL_HANDLE_TASK_END.
		// onError is called on every task end, whatever errType is.
		MarsTask task = tasks.remove(taskID);
		if (null != task) {
			try {
				task.onError(errType, errCode);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				tasks.remove(task);
			}
		}
		return 0;
	}

	@Override
	public void trafficData(int send, int recv) {

	}

	@Override
	public void reportConnectInfo(int status, int longlinkstatus) {
		// Only statuses 2, 3 and 4 reach connectListener, which must be non-null by then; 0, 1 and
		// any other value are only logged.
		switch (longlinkstatus) {
			case 0: // kConnectIdle
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo 连接：kConnectIdle");
				break;
			case 1: // kConnecting
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo 连接 kConnecting");
				break;
			case 2:
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo 连接失败");
				connectListener.onConnectState(ConnectState.CONNECT_FAIL);
				break;
			case 3:
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo 连接中");
				connectListener.onConnectState(ConnectState.CONNECTING);
				break;
			case 4:
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo 连接成功");
				connectListener.onConnectState(ConnectState.CONNECT_SUCCESS);
				break;
			default:
				LogUtil.log("CoolinZ", "MarsCallBack.reportConnectInfo " + longlinkstatus);
				break;
		}
	}

	@Override
	public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
		// Sets the identify request's command id to 2 and writes the profile task's payload as the
		// request body.
		reqRespCmdID[0] = 2;
		try {
			identifyReqBuf.write(config.getTask().buildPayload());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ECHECK_NOW is returned even if writing the payload failed.
		return StnLogic.ECHECK_NOW;
	}

	/**
	 * 长连发心跳的buf
	 */
	@Override
	public int getLongLinkNoopBuffer(ByteArrayOutputStream buffer, ByteArrayOutputStream hashCodeBuffer, int[] longLinkNoopInterval) {
		LogUtil.log("CoolinZ", "MarsCallBack.getLongLinkNoopBuffer");
		longLinkNoopInterval[0] = 1;
		// The heartbeat bytes come from the push listener, built from the current profile.
		pushListener.onHeartBeat(buffer, config);
		return 0;
	}

	@Override
	public boolean onLongLinkIdentifyResp(byte[] respBuffer, byte[] hashCodeBuffer) {
		// The handshake is always reported as successful; the task's return code is ignored.
		config.getTask().onResponse(respBuffer);
		return true;
	}

	@Override
	public void requestDoSync() {

	}

	@Override
	public String[] requestNetCheckShortLinkHosts() {
		return new String[0];
	}

	@Override
	public boolean isLogoned() {
		// Always true, regardless of config's login state.
		return true;
	}

	//**********************
    //* AppLogic.ICallBack
    //**********************//
	@Override
	public void reportTaskProfile(String taskProfile) {

	}

	@Override
	public String getAppFilePath() {
		return "";
	}

	@Override
	public AppLogic.AccountInfo getAccountInfo() {
		return new AppLogic.AccountInfo(11000, "ABC");
	}

	@Override
	public int getClientVersion() {
		// 101 equals the 0x0065 that MarsService passes to StnLogic.setClientVersion.
		return 101;
	}

	@Override
	public AppLogic.DeviceInfo getDeviceType() {
		return new AppLogic.DeviceInfo(Build.MANUFACTURER + "-" + Build.MODEL, "android-" + Build.VERSION.SDK_INT);
	}
}
