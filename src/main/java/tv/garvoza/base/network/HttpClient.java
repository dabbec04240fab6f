package tv.garvoza.base.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.q;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;

/**
 * Lazy singleton guarded by HttpLock.class. postForm and upload share its one client and timeouts.
 */
public class HttpClient {

    private static HttpClient instance;

    private x client;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        synchronized (HttpLock.class) {
            if (instance == null) {
                instance = new HttpClient();
                try {
                    x.a_2 builder = new x.a_2()
                            .a(20L, TimeUnit.SECONDS)
                            .c(15L, TimeUnit.SECONDS)
                            .b(15L, TimeUnit.SECONDS);
                    instance.client = builder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public ac postForm(String url, Map<String, String> requestMap) throws IOException {
        q.a_2 requestBody = new q.a_2();
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            String value = entry.getValue();
            // Null or empty values are dropped, so such keys never reach the server.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            requestBody.a(entry.getKey(), value);
        }
        q formbody = requestBody.a();
        aa request = new aa.a_2()
                .a(url)
                .a(formbody)
                .a();
        return this.client.a(request).a();
    }

    /**
     * 提交表单
     */
    public ac upload(String url, Map<String, String> requestMap, Map<String, String> filePath, final ProgressListener listener) throws IOException {
        // Unlike postForm, values are added without the empty check. listener must be non-null
        // whenever filePath is, since both callbacks use it.
        w.a_2 requestBody = new w.a_2().a(w.e);
        if (requestMap != null) {
            for (Map.Entry<String, String> entry : requestMap.entrySet()) {
                requestBody.a(entry.getKey(), entry.getValue());
            }
        }

        if (filePath != null) {
            long totalSize = 0;
            for (Map.Entry<String, String> entry : filePath.entrySet()) {
                File file = new File(entry.getValue());
                if (file.exists()) {
                    // Only existing files are counted and attached; missing paths are skipped with
                    // no signal.
                    totalSize += file.length();

                    requestBody.a(entry.getKey(), file.getName(), new ProgressRequestBody(ab.a(v.a(file.getName()), file), new ProgressRequestBody.ProgressCallback() {
                        @Override
                        public void onProgress(long progress) {
                            listener.onProgressChanged(progress);
                        }
                    }));
                }
            }
            // Reported after the body is assembled, before the request runs.
            listener.onTotalSize(totalSize);
        }
        w multipartBody = requestBody.a();
        aa request = new aa.a_2()
                .a(url)
                .a(multipartBody)
                .a();
        return this.client.a(request).a();
    }

    /**
     * 同步GET请求
     */
    public ac get(String url, Map<String, String> params) throws IOException {
        // Values are appended unencoded, leaving a trailing '&', as in "?a=1&b=2&". A fresh client
        // is built per call, so the singleton's timeouts do not apply.
        if(params != null && params.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            url += stringBuilder.toString();
        }
        x client = new x();
        aa.a_2 requestBuilder = new aa.a_2();
        requestBuilder.a(url);
        return client.a(requestBuilder.a()).a();
    }
}
