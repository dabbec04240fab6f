/*
 * Lazily built singleton around one OkHttpClient (20 s connect, 15 s read and write timeouts)
 * offering blocking calls that return the raw Response for the caller to check and close. postForm
 * sends a URL-encoded form and upload sends a multipart form whose file parts report written bytes
 * through ProgressRequestBody; ApiRequest uses both. get appends params to the URL and is used by
 * FileDownloadRequest.
 */
package tv.garvoza.base.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

public class HttpClient {

    private static HttpClient instance;

    private OkHttpClient client;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        // The lock is on HttpLock.class, and the client is built inside it, so concurrent first
        // calls create one instance.
        synchronized (HttpLock.class) {
            if (instance == null) {
                instance = new HttpClient();
                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .writeTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS);
                    instance.client = builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public Response postForm(String url, Map<String, String> requestMap) throws IOException {
        FormBody.Builder requestBody = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            String value = entry.getValue();
            // Entries with null or empty values are left out, e.g. {a=1, b=""} sends only a=1.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            requestBody.add(entry.getKey(), value);
        }
        FormBody formbody = requestBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formbody)
                .build();
        return this.client.newCall(request).execute();
    }

    /**
     * 提交表单
     */
    public Response upload(String url, Map<String, String> requestMap, Map<String, String> filePath, final ProgressListener listener) throws IOException {
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (requestMap != null) {
            for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                // Unlike postForm, every entry is sent, empty values included.
                requestBody.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        if (filePath != null) {
            long totalSize = 0;
            for (Map.Entry<String, String> entry : filePath.entrySet()) {
                File file = new File(entry.getValue());
                // Paths that do not exist are skipped and add nothing to totalSize.
                if (file.exists()) {
                    totalSize += file.length();

                    // Each file part is wrapped so its writes reach listener. The values are
                    // per-write byte counts, not running totals as on the download path.
                    requestBody.addFormDataPart(entry.getKey(), file.getName(), new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), new ProgressRequestBody.ProgressCallback() {
                        @Override
                        public void onProgress(long progress) {
                            listener.onProgressChanged(progress);
                        }
                    }));
                }
            }
            // Reported while the request is still being built, so it comes before any progress
            // callback.
            listener.onTotalSize(totalSize);
        }
        MultipartBody multipartBody = requestBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        return this.client.newCall(request).execute();
    }

    /**
     * 同步GET请求
     */
    public Response get(String url, Map<String, String> params) throws IOException {
        // Keys and values are appended as they are, with no URL encoding, and a trailing '&'
        // remains, e.g. {a=1} turns url into url?a=1&.
        if(params != null && params.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            url += stringBuilder.toString();
        }
        // A fresh client with default settings is made for each call, so the singleton's timeouts
        // do not apply here.
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        return client.newCall(requestBuilder.build()).execute();
    }
}
