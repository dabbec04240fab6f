/*
 * Shows an app update prompt from a CheckVersionModel and, once confirmed, downloads and installs
 * the new package. showUpdateDialog builds the prompt, taking its texts from the model or built-in
 * defaults, and its confirm button calls showDownloadProgress. That method starts a thread that
 * downloads into a progress dialog, waits, checks that the file is this app's package signed with
 * the same certificates, and only then launches the installer. The model is kept in a field
 * because the thread reads its URL later, and cancelDownload interrupts that thread.
 */
package com.yixia.liveshow.controllers.activity.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.download.FileDownloader;
import com.yixia.liveshow.model.CheckVersionModel;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {

    private CheckVersionModel versionModel = null;

    public long checkTime = 0;

    private final int timeoutMillis = 5000;

    /**
     * Holds the latest download thread so cancelDownload can interrupt it; each confirm replaces
     * it.
     */
    private Thread downloadThread;

    public void showUpdateDialog(final Context context, CheckVersionModel model) {
        // Stored before the null check, so a null model shows nothing but still replaces the saved
        // model.
        versionModel = model;
        if (versionModel != null) {
            String title = "发现新版本";
            String message = "版本升级";
            String confirm = "立即升级";
            String cancel = "下次再说";
            if (!TextUtils.isEmpty(model.getTitle())) {
                title = model.getTitle();
            }
            if (!TextUtils.isEmpty(model.getMessage())) {
                message = model.getMessage();
            }
            if (!TextUtils.isEmpty(model.getConfirmtitle())) {
                confirm = model.getConfirmtitle();
            }
            if (!TextUtils.isEmpty(model.getCancletitle())) {
                cancel = model.getCancletitle();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // A force of 1 removes the cancel button and consumes the search key on both dialogs;
            // it is final so the confirm listener can pass it on.
            final int force = model.getForce();
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDownloadProgress(context, force);
                }
            });
            // For optional updates the cached last-check time is set to "0" as soon as the dialog
            // is built, before the user picks a button; forced updates leave it as it is.
            if (force != 1) {
                //非强制更新时重置上次检查时间
                DataCache instance = DataCache.getInstance();
                instance.putData("SX_VERSION_LAST_CHECK_TIME", "0");
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            // Touch outside and back both leave the dialog open, so only a button closes it, and a
            // forced prompt offers only confirm.
            alertDialog.setCancelable(false);
            if (force == 1) {
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes only the search key; other keys pass through, and back is
                        // already ignored because the dialog is not cancelable.
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                });
            }
            alertDialog.show();
        }
    }

    protected void showDownloadProgress(final Context context, final int force) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (force == 1) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
        }
        progressDialog.show();
        downloadThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The download runs off the main thread and is given the progress dialog; a
                    // fixed 3000 ms sleep follows, and any exception, including an interrupt from
                    // cancelDownload during that sleep, skips installation and dismisses the
                    // dialog.
                    File file = FileDownloader.download(versionModel.getUrl(), progressDialog);
                    sleep(3000);
                    // A file that fails the signature check is not installed, and the dialog
                    // closes with no message.
                    if (hasInstalledSignature(context, file)) {
                        installApk(context, file);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        };
        downloadThread.start();
    }

    private boolean hasInstalledSignature(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be parsed, has no signatures, or declares a package name
        // other than the running app's.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // file must carry the installed app's certificates in the same order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装app
    protected void installApk(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.yixia.liveshow.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * An interrupt that lands during the 3000 ms sleep reaches the catch, which dismisses the
     * dialog without installing.
     */
    public void cancelDownload() {
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

}
