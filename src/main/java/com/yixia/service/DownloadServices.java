/*
 * Runs each requested APK download on its own thread and keeps two lists that line up by index,
 * where entry i of the task list downloads entry i of the model list. onStartCommand appends to
 * both lists after a duplicate check and an SD card check. stopDownload removes from both lists at
 * the same index. Event-bus messages cancel a single download: either a DownloadApkModel or a
 * notification-removal string. onDestroy stops every task. The service registers with the bus in
 * onCreate and unregisters in onDestroy, so it receives events only while it is alive.
 */
package com.yixia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yixia.liveshow.model.DownloadApkModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadTask;
import unnamed.EventManager;
import unnamed.EventSubscribe;
import unnamed.LogUtils;
import unnamed.ParseUtils;
import unnamed.SdCardUtils;
import com.yixia.libs.android.utils.ToastUtils;

/**
 * 负责下载apk的service，每个下载任务在单独的线程中执行
 */
public class DownloadServices extends Service {
    // 存放下载信息
    public List<DownloadApkModel> downloadModels = new ArrayList<>();
    /**
     * Must stay parallel to downloadModels, so any add or removal has to touch both lists at the
     * same position.
     */
    public List<DownloadTask> downloadTasks = new ArrayList<>();
    // 下载任务
    DownloadTask downloadTask;

    @Override
    public void onCreate() {
        // Registering is what lets the two onEventMainThread handlers receive cancel requests.
        EventManager.getInstance().register(this);
        LogUtils.d("DownloadServices", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("DownloadServices", "onDestroy");
        stopAllDownloads();
        stopSelf();
        EventManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("service", "onStartCommand");
        // The intent may be null when the system restarts the service. A missing model or an empty
        // URL falls through and starts nothing.
        DownloadApkModel downloadApkModel = intent != null ? (DownloadApkModel) intent.getSerializableExtra("DOWNLOAD_APK_MODEL") : null;
        if (downloadApkModel != null && !StringUtils.isEmpty(downloadApkModel.getDownloadApkUrl())) {
            // Duplicate detection uses DownloadApkModel's equals. A match only shows a toast and
            // starts no second task.
            if (downloadModels != null && downloadModels.contains(downloadApkModel)) {
                ToastUtils.show(this, downloadApkModel.getDownloadApkName() + "已在下载队列中,下载完成会提示您安装");
                return super.onStartCommand(intent, flags, startId);
            } else if (!SdCardUtils.isSdCardMounted()) {
                ToastUtils.show(this, "请插入sd卡");
                return super.onStartCommand(intent, flags, startId);
            }
            LogUtils.e("DownloadServices", downloadApkModel.getDownloadApkUrl());
            if (downloadTasks == null) {
                downloadTasks = new ArrayList<>();
            }
            //开启下载的线程
            downloadTask = new DownloadTask(downloadApkModel, this);
            // Each download gets a fresh thread, and the task is handed this service as its
            // context.
            new Thread(downloadTask).start();
            // Both lists are appended in the same call, so the new model and its task share an
            // index.
            downloadModels.add(downloadApkModel);
            downloadTasks.add(downloadTask);
            LogUtils.d("DownloadServices", "mDownloadServiceList.size=" + downloadTasks.size());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        LogUtils.d("service", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("service", "onBind");
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * 停止当前所有下载
     */
    private void stopAllDownloads() {
        // Clearing the models list makes later start requests for the same models pass the
        // duplicate check again.
        if (downloadModels != null) {
            downloadModels.clear();

        }
        if (downloadTasks != null) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i) != null) {
                    downloadTasks.get(i).stop();

                }
            }
        }


    }

    /**
     * 接收eventbus事件
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadApkModel model) {
        // Any DownloadApkModel posted on the bus is taken as a request to cancel that download,
        // not to start one.
        stopDownload(model);
    }

    /**
     * 停止该下载
     */
    private void stopDownload(DownloadApkModel downloadApkModel) {
        // Lookup goes through DownloadApkModel's equals. A model built only from a notification
        // key, as in the String handler, finds its entry only through that comparison.
        if (downloadApkModel == null || downloadTasks == null || !downloadModels.contains(downloadApkModel)) {
            return;
        }
        // indexOf returns the first match, and that same index is used for both lists.
        int index = downloadModels.indexOf(downloadApkModel);
        if (downloadTasks != null && downloadTasks.size() > index && index >= 0) {
            try {
                // The task is stopped before its entries are removed. If anything throws, the
                // exception is only logged and both lists keep the entry.
                downloadTasks.get(index).stop();
                downloadModels.remove(index);
                downloadTasks.remove(index);
            } catch (Exception e) {
                LogUtils.e("xiaokaxiu", "interuptThread exception=" + e.toString());
            }
        }
    }

    /**
     * 通知栏取消的事件操作
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String info) {
        if (info != null && info.startsWith("download_notification_id")) {
            // Splitting on the prefix turns "download_notification_id7" into ["", "7"], so temp[1]
            // holds the id text.
            String[] temp = info.split("download_notification_id");
            if (temp != null && temp.length > 1) {
                int key = ParseUtils.parseInt(temp[1]);
                DownloadApkModel model = new DownloadApkModel();
                model.setDownloadnotificationkey(key);
                stopDownload(model);
            }
        }
    }
}
