/*
 * Uploads the app's log directory from a background service. uploadPendingLogs starts the service
 * only when the log directory exists and is not empty. onStartCommand hands the path to a
 * HandlerThread as message 100, where compressAndReport zips it to the path plus ".zip" and
 * uploads the archive. When the upload finishes, whether it succeeded or not, message 101 goes
 * back to the same thread to delete the zip and, when logging is disabled, the source. All file
 * work runs on that one thread in the order the messages arrive, and onDestroy quits the thread.
 */
package com.yixia.liveplay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zip.util.ZipUtils;
import com.yixia.base.AppConstants;
import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.log.XLogHelper;
import com.yixia.libs.android.utils.FileUtils;
import com.yixia.liveplay.net.FileUploadRequest;

import java.io.File;
import java.io.IOException;

public class XLogReportService extends Service {
    private HandlerThread handlerThread;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("XLogReport-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 starts a zip and upload for the path in obj; message 101 cleans up
                // after an upload.
                if (msg.what == 100) {
                    String filePath = (String) msg.obj;
                    compressAndReport(filePath);
                } else if (msg.what == 101) {//日志上传结束后，删除日志文件

                    try {
                        String filePath = (String) msg.obj;
                        String zipPath = filePath + ".zip";
                        File srcFile, zipFile;
                        srcFile = new File(filePath);
                        zipFile = new File(zipPath);
                        // The source is deleted only when AppConstants.enabled is false, so the
                        // logs are kept while logging is on; after a successful delete, XLogHelper
                        // is initialised again with the current flag.
                        if (srcFile.exists() && !AppConstants.enabled) {
                            boolean result = FileUtils.deleteFile(srcFile.getPath());
                            if (result)
                                XLogHelper.getInstance().init(AppConstants.enabled);
                            Logger.logInfoWithTag("GoldTenLogFileRequest", "srcFile delete Success");
                        } else {
                            Logger.logInfoWithTag("GoldTenLogFileRequest", "srcFile delete fail");
                        }
                        if (zipFile.exists()) {
                            zipFile.delete();
                            Logger.logInfoWithTag("GoldTenLogFileRequest", "zipFile delete Success");
                        } else {
                            Logger.logInfoWithTag("GoldTenLogFileRequest", "zipFile delete fail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static void uploadPendingLogs(Context context) {
        String dirPath = XLogHelper.getInstance().getLogDirectory();
        File directory = new File(dirPath);
        if (directory.exists()) {
            // list() returns null when the path is not a listable directory; both null and an
            // empty listing skip starting the service.
            if (directory.list() == null || directory.list().length == 0)
                return;
            Intent intent = new Intent(context.getApplicationContext(), XLogReportService.class);
            intent.setAction("com.yixia.upload_xlog");
            intent.putExtra("FILE_PATH", dirPath);
            context.startService(intent);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action, and a null redelivered intent, are ignored; the
        // superclass's return value decides restart behaviour.
        if (intent != null && "com.yixia.upload_xlog".equals(intent.getAction())) {
            String logFilePath = intent.getStringExtra("FILE_PATH");
            Message message = handler.obtainMessage();
            message.what = 100;
            message.obj = logFilePath;
            handler.sendMessage(message);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public void compressAndReport(final String filePath) {
        String zipPath = filePath + ".zip";
        try {
            // If zipping fails, the method returns before uploading and no cleanup message is
            // posted.
            ZipUtils.zip(filePath, zipPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // onFinish posts message 101 whether isSuccess is true or false, so the zip is removed
        // even after a failed upload.
        new FileUploadRequest() {
            @Override
            public void onFinish(boolean isSuccess, String url, Object data) {
                try {
                    Logger.logInfoWithTag("GoldTenLogFileRequest", "isSuccess=" + isSuccess + ";data=" + data);

                    Message msg = handler.obtainMessage();
                    msg.what = 101;
                    msg.obj = filePath;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logInfoWithTag("GoldTenLogFileRequest", e.toString());
                }
            }

            @Override
            public void onUploadProgress(int progress) {

            }
        }.uploadFile(zipPath, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit discards messages still queued, so a zip or cleanup that has not started by then
        // does not run.
        handlerThread.quit();
    }
}
