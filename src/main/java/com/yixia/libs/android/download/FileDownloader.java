package com.yixia.libs.android.download;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file on the calling thread into the app's cache folder, showing its progress (in
 * KB) on the given dialog.
 */
public class FileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static File download(String url, ProgressDialog progressDialog) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            long total = body.contentLength();
            if (progressDialog != null && total > 0) {
                progressDialog.setMax((int) (total / 1024));
            }
            File dir = progressDialog != null ? progressDialog.getContext().getExternalCacheDir() : null;
            if (dir == null && progressDialog != null) {
                dir = progressDialog.getContext().getCacheDir();
            }
            if (dir == null) {
                dir = new File(System.getProperty("java.io.tmpdir"));
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            int q = name.indexOf('?');
            if (q >= 0) {
                name = name.substring(0, q);
            }
            File file = new File(dir, name.isEmpty() ? "download.apk" : name);
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("download cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressDialog != null) {
                        progressDialog.setProgress((int) (done / 1024));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            response.close();
        }
    }
}
