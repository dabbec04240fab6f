/*
 * A service that, once created, uploads every file in the app's "c_crash" folder to the crash
 * collector as a multipart form with the app version and device details. Each file is deleted only
 * after a successful HTTP response. The work runs on a background thread started in onCreate, so
 * it happens once per service instance, and later start commands add nothing. Files are sent one
 * after another, each with a fresh OkHttp client.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tv.garvoza.base.util.AppVersionHelper;
import tv.garvoza.base.util.FileCleaner;

public class UploadCrashServer extends Service {

    /** Host and port of the crash collector; a setting, pointing at this machine. */
    public static String crashHost = "127.0.0.1:9086";

    @Override
    public void onCreate() {
        super.onCreate();
        uploadCrashFiles();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Further starts while the service is alive do not upload again, because uploading happens
        // only in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * listFiles returns null when the path is not a directory or cannot be read; that case and an
     * empty folder send nothing.
     */
    private void uploadCrashFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File crashDir = new File(getFilesDir(), "c_crash");
                if (crashDir.exists()) {
                    File[] crashFiles = crashDir.listFiles();
                    if (crashFiles != null && crashFiles.length > 0) {
                        for (File crashFile : crashFiles) {
                            uploadFile(crashFile);
                        }
                    }
                }
            }
        }).start();
    }

    private void uploadFile(File file) {
        Response response = null;
        try {
            // The whole file is sent as octet-stream in the "log" form field under its own file
            // name.
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("log", file.getName(), body)
                    .addFormDataPart("version", new AppVersionHelper(getApplication()).getVersionName())
                    .addFormDataPart("brand", Build.BRAND)
                    .addFormDataPart("model", Build.MODEL)
                    .addFormDataPart("d_version", Build.VERSION.RELEASE)
                    .build();

            // The client waits up to 10 seconds to connect and 5 seconds each for reads and
            // writes.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(5L, TimeUnit.SECONDS);
            builder.writeTimeout(5L, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .url("http://" + crashHost + "/api/c_crash.osp")
                    .post(multipartBody)
                    .build();
            response = builder.build().newCall(request).execute();
            // A non-2xx response is raised as an IOException into the catch, which skips the
            // deletion, so the file is sent again the next time the service is created.
            if (!response.isSuccessful()) {
                //不成功测说明上传失败
                throw new IOException("Unexpected code " + response);
            }
            new FileCleaner().deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The response is closed on both success and failure, which releases its connection.
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
