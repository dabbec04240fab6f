/*
 * Runs APK downloads in the background as a started service. Each start intent carrying a model
 * with a URL becomes a DownloadTask on its own thread. The model and task are appended together to
 * two parallel lists, so one index in downloadQueue and taskList names one download. Removal goes
 * through EventBus: a posted DownloadApkModel, or a string of the notification marker followed by
 * an id, is looked up in downloadQueue and the matching pair is interrupted and removed.
 * Destroying the service interrupts every task and unregisters it from the bus.
 */
package com.yixia.liveshow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yixia.libs.android.utils.DebugLog;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.libs.android.utils.ToastUtils;
import com.yixia.liveshow.model.DownloadApkModel;
import com.yixia.liveshow.utils.LiveShowFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadServices extends Service {
	/**
	 * 下载队列
	 */
	public List<DownloadApkModel> downloadQueue = new ArrayList<DownloadApkModel>();
	/**
	 * 下载任务队列
	 */
	public List<DownloadTask> taskList = new ArrayList<DownloadTask>();
	/**
	 * 当前下载任务
	 */
	DownloadTask currentTask;

	@Override
	public void onCreate() {

		// Registering here lets the models that tasks post when they end reach the subscriber
		// methods below.
		EventBus.getDefault().register(this);

		DebugLog.log("DownloadServices", "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		DebugLog.log("DownloadServices", "onDestroy");
		cancelAllDownloads();
		stopSelf();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		DebugLog.log("service", "onStartCommand");

		// A null intent is treated like one without a model and starts nothing.
		DownloadApkModel apkModel = intent == null ? null : (DownloadApkModel) intent.getSerializableExtra("DOWNLOAD_APK_MODEL");

		if (apkModel == null || StringUtils.isEmpty(apkModel.getDownloadApkUrl())) {

			return super.onStartCommand(intent, flags, startId);
		}

		// contains uses the model's equals, so what counts as a duplicate depends on that method.
		if (downloadQueue != null && downloadQueue.contains(apkModel)) {

			ToastUtils.showToast(this, apkModel.getDownloadApkName() + "已在下载队列中,下载完成会提示您安装");

			return super.onStartCommand(intent, flags, startId);
		}

		if (!LiveShowFileUtils.isExternalStorageMounted()) {

			ToastUtils.showToast(this, "请插入sd卡");

			return super.onStartCommand(intent, flags, startId);
		}

		DebugLog.logError("DownloadServices", apkModel.getDownloadApkUrl());

		if (taskList == null) {

			taskList = new ArrayList<DownloadTask>();
		}

		// currentTask only points at the latest task; earlier ones are reached through taskList.
		currentTask = new DownloadTask(apkModel, this);

		new Thread(currentTask).start();

		// Both lists grow in the same step so their indexes stay paired for cancelDownload.
		downloadQueue.add(apkModel);
		taskList.add(currentTask);

		DebugLog.log("DownloadServices", "mDownloadServiceList.size=" + taskList.size());

		return super.onStartCommand(intent, flags, startId);
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		DebugLog.log("service", "onStart");

		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugLog.log("service", "onBind");
		return null;
	}

	/**
	 * Interrupting only sets a flag that each task's read loop checks, so threads end at their
	 * next read.
	 */
	private void cancelAllDownloads() {
		if (downloadQueue != null) {
			downloadQueue.clear();
		}
		if (taskList != null) {
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i) != null) {
					taskList.get(i).interrupt();
				}
			}

		}

	}

	/**
	 * Runs on the main thread, so list changes from events happen on that one thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadApkModel apkModel) {
		cancelDownload(apkModel);

	}

	private void cancelDownload(DownloadApkModel apkModel) {
		int index = -1;
		// The index found in downloadQueue is used directly in taskList, which relies on both
		// lists keeping the same order.
		if (null != apkModel && null != taskList && downloadQueue.contains(apkModel)) {

			index = downloadQueue.indexOf(apkModel);
			if (taskList != null && taskList.size() > index && index >= 0) {
				try {

					// The task is interrupted before removal so it stops reading and cancels its
					// own notification.
					taskList.get(index).interrupt();
					downloadQueue.remove(index);
					taskList.remove(index);
				} catch (Exception e) {
					DebugLog.logError("xiaokaxiu", "interuptThread exception=" + e.toString());
				}
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String broadcast) {

		// For example "download_notification_id7" splits into "" and "7", giving key 7; the new
		// model matches a queued one only if its equals compares that key.
		if (broadcast != null && broadcast.startsWith("download_notification_id")) {
			String[] broadcastStr = broadcast.split("download_notification_id");
			if (broadcastStr != null && broadcastStr.length > 1) {
				int notification = StringUtils2.toInt(broadcastStr[1]);
				DownloadApkModel apkModel = new DownloadApkModel();
				apkModel.setDownloadnotificationkey(notification);
				cancelDownload(apkModel);
			}
		}

		return;
	}

}
