/*
 * Sends form POSTs and multipart uploads through one OkHttpClient shared by every instance. post
 * and upload each build an OkHttp request and hand it to execute, which runs it synchronously on
 * the calling thread. A non-success status becomes an IOException; otherwise the response body is
 * returned, and the caller must read and close it. upload wraps each file part in
 * ProgressRequestBody so that written bytes reach the ProgressListener.
 */
package com.yixia.base.network;

import android.text.TextUtils;

import com.yixia.base.network.bean.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp实现
 */
public class HttpService {

    /**
     * Static: the first instance to reach initClient builds it, and later instances reuse it.
     */
    private static OkHttpClient client;

    /**
     * These timeouts, in seconds, are read only when the shared client is first built, so changing
     * them on a later instance has no effect.
     */
    private int connectTimeout = 10;    // seconds
    private int readTimeout = 10;
    private int writeTimeout = 10;

    public HttpService() {
        initClient();
    }

    private synchronized void initClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            client = builder.build();
        }
    }

    public ResponseBody post(String reqUrl, List<NameValuePair> params, Map<String, String> headers)
            throws IOException {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Pairs with an empty name or an empty value are skipped; FormBody form-encodes the rest.
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    bodyBuilder.add(name, pair.getValue());
                }
            }
        }
        FormBody body = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(reqUrl);
        requestBuilder.post(body);
        // Headers whose value is empty are left out.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(entry.getKey(), value);
                }
            }
        }
        Request request = requestBuilder.build();
        return execute(request);
    }

    public ResponseBody upload(String reqUrl, List<NameValuePair> params, Map<String, String> extra,
                            final ProgressListener listener) throws IOException {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                String name = pair.getName();
                // Unlike post, this keeps empty values and skips only empty names.
                if (!TextUtils.isEmpty(name)) {
                    bodyBuilder.addFormDataPart(name, pair.getValue());
                }
            }
        }
        // extra maps a form field name to a local file path; entries whose file does not exist are
        // skipped silently.
        if (extra != null) {
            long totalLength = 0;
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                File file = new File(entry.getValue());
                if (file.exists()) {
                    // Only file sizes are summed: files of 300 and 700 bytes give 1000. This
                    // matches what ProgressRequestBody counts, because it wraps only the file
                    // parts.
                    totalLength += file.length();
                    ProgressRequestBody body = new ProgressRequestBody(
                            RequestBody.create(MediaType.parse("application/octet-stream"), file), new ProgressRequestBody.ProgressCallback() {
                        @Override
                        public void onBytesWritten(long bytesWritten) {
                            listener.onBytesWritten(bytesWritten);
                        }
                    });
                    bodyBuilder.addFormDataPart(entry.getKey(), file.getName(), body);
                }
            }
            // listener must be non-null whenever extra is non-null; the total is reported before
            // any byte is sent.
            listener.setTotalLength(totalLength);
        }
        MultipartBody body = bodyBuilder.build();
        // Uploads carry no custom headers.
        Request request = new Request.Builder().url(reqUrl).post(body).build();
        return execute(request);
    }

    private ResponseBody execute(Request request) throws IOException {
        // Blocks until the response headers arrive, so callers must be off the Android main
        // thread.
        Response response = client.newCall(request).execute();
        // When this check fails, whatever body() returns is closed and an IOException with the
        // response text is thrown. Otherwise the caller receives it and must close it.
        if (!response.isSuccessful()) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new IOException("服务器异常：" + response);
        }
        return response.body();
    }
}
