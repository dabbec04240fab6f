/*
 * Uploads log files off the main thread. startUploadPendingLogs checks that the log directory has
 * entries and starts the service with an action and the directory path. onStartCommand posts
 * message 100 to a handler on a dedicated HandlerThread, which zips the path to "<path>.zip" and
 * uploads it. Whatever the upload outcome, the callback posts message 101, which deletes the
 * source and the zip. onCreate must run first, because it creates the handler that onStartCommand
 * uses, and onDestroy stops the thread.
 */
package com.yixia.liveshow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import unnamed.ZipUtil;
import unnamed.BuildFlags;
import unnamed.LogUtil;
import unnamed.XLogManager;
import unnamed.FileUtil;
import unnamed.LogFileRequest;

public class XLogReportService extends Service {
    private HandlerThread handlerThread;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        handlerThread = new HandlerThread("XLogReport-Thread");
        handlerThread.start();

        // The handler is bound to the worker thread's looper, so messages run one at a time and in
        // posting order.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 carries the path to compress and upload.
                if (msg.what == 100) {
                    String logFilePath = (String) msg.obj;
                    compressAndUpload(logFilePath);
                    return;
                }

                // Message 101 carries the source path to clean up after an upload attempt.
                if (msg.what == 101) {
                    try {
                        String srcPath = (String) msg.obj;
                        String destPath = srcPath + ".zip";
                        File srcFile = new File(srcPath);
                        File destFile = new File(destPath);
                        // The source is deleted only in non-debug builds, and XLogManager is
                        // reinitialised only when deleteFile reports success.
                        if (srcFile.exists() && !BuildFlags.isDebug) {
                            if(FileUtil.deleteFile(srcFile.getPath())){
                                XLogManager.getInstance().init(BuildFlags.isDebug);
                            }
                            LogUtil.d("GoldTenLogFileRequest", "srcFile delete Success");
                        } else {
                            LogUtil.d("GoldTenLogFileRequest", "srcFile delete fail");
                        }

                        // The zip is removed in every build type.
                        if (destFile.exists()) {
                            destFile.delete();
                            LogUtil.d("GoldTenLogFileRequest", "zipFile delete Success");
                        } else {
                            LogUtil.d("GoldTenLogFileRequest", "zipFile delete fail");
                        }

                    } catch (Exception e) {
                        // Exceptions are only printed, and the message is dropped.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static void startUploadPendingLogs(Context context) {
        String logDir = XLogManager.getInstance().getLogDir();

        File file = new File(logDir);
        // Returns early when the directory is missing, or when list() gives null (not a directory
        // or an I/O error), or when it gives no entries.
        if (!file.exists() || (file.list() == null) || (file.list().length == 0)) {
            return;
        }

        // The application context is used for the intent, so the caller's context is not tied to
        // the service.
        Intent intent = new Intent(context.getApplicationContext(), XLogReportService.class);
        intent.setAction("com.yixia.upload_xlog");
        intent.putExtra("FILE_PATH", logDir);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and other actions post nothing.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.yixia.upload_xlog".equals(action)) {
                String logFilePath = intent.getStringExtra("FILE_PATH");
                Message msg = handler.obtainMessage();
                msg.what = 100;
                msg.obj = logFilePath;
                handler.sendMessage(msg);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread. If zipping throws, the method returns before uploading or posting
     * 101, so the source and any partial zip remain.
     */
    public void compressAndUpload(final String srcPath) {
        final String destPath = srcPath + ".zip";

        // 压缩
        try {
            ZipUtil.zip(srcPath, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        new LogFileRequest() {
            @Override
            public void onRequestResult(boolean isSuccess, String errorString, Object data) {
                try {

                    LogUtil.d("GoldTenLogFileRequest", "isSuccess=" + isSuccess + ";data="
                            + data);
                    //删除日志文件，无论上传是否成功
                    Message msg = handler.obtainMessage();
                    // Posting back to the handler moves the deletion onto the worker thread,
                    // whichever thread invokes this callback.
                    msg.what = 101;
                    msg.obj = srcPath;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("GoldTenLogFileRequest", e.toString());
                }
            }

            @Override
            public void onStatusChanged(int statusCode) {
            }
        }.upload(destPath, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit stops the looper without handling messages still queued, so a cleanup posted after
        // this point never runs.
        handlerThread.quit();
    }
}
