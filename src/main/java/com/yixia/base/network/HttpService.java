package com.yixia.base.network;

import android.text.TextUtils;

import com.yixia.base.network.bean.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.q;
import okhttp3.v;
import okhttp3.w;
import okhttp3.x;

/**
 * okhttp实现
 */
public class HttpService {

    /**
     * One instance is shared by all HttpService objects. Its timeouts come from whichever instance
     * builds it first.
     */
    private static x client;

    /**
     * All three timeouts are in seconds.
     */
    private int connectTimeout = 10;    // seconds
    private int readTimeout = 10;
    private int writeTimeout = 10;

    public HttpService() {
        initClient();
    }

    private synchronized void initClient() {
        if (client == null) {
            x.a_2 builder = new x.a_2();
            builder.a(connectTimeout, TimeUnit.SECONDS);
            builder.c(writeTimeout, TimeUnit.SECONDS);
            builder.b(readTimeout, TimeUnit.SECONDS);
            client = builder.a();
        }
    }

    public ad post(String reqUrl, List<NameValuePair> params, Map<String, String> headers)
            throws IOException {
        q.a_2 bodyBuilder = new q.a_2();
        // Pairs with an empty name or value are left out of the form body.
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                String name = pair.getName();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    bodyBuilder.a(name, pair.getValue());
                }
            }
        }
        q body = bodyBuilder.a();

        aa.a_2 requestBuilder = new aa.a_2();
        requestBuilder.a(reqUrl);
        requestBuilder.a(body);
        // Entries with an empty value are skipped. Keys are not checked here.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    requestBuilder.b(entry.getKey(), value);
                }
            }
        }
        aa request = requestBuilder.a();
        return execute(request);
    }

    public ad upload(String reqUrl, List<NameValuePair> params, Map<String, String> extra,
                            final ProgressListener listener) throws IOException {
        // Unlike post, empty values still go into this body. Only empty names are skipped.
        w.a_2 bodyBuilder = new w.a_2().a(w.e);
        if (params != null && params.size() > 0) {
            for (NameValuePair pair : params) {
                String name = pair.getName();
                if (!TextUtils.isEmpty(name)) {
                    bodyBuilder.a(name, pair.getValue());
                }
            }
        }
        // Each entry maps a field name to a local file path. Paths that do not exist are skipped
        // without error.
        if (extra != null) {
            long totalLength = 0;
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                File file = new File(entry.getValue());
                if (file.exists()) {
                    // Only existing files are counted. The total is reported before the body is
                    // written.
                    totalLength += file.length();
                    ProgressRequestBody body = new ProgressRequestBody(
                            ab.a(v.a(file.getName()), file), new ProgressRequestBody.ProgressCallback() {
                        @Override
                        public void onBytesWritten(long bytesWritten) {
                            listener.onBytesWritten(bytesWritten);
                        }
                    });
                    bodyBuilder.a(entry.getKey(), file.getName(), body);
                }
            }
            // listener must be non-null whenever extra is non-null.
            listener.setTotalLength(totalLength);
        }
        w body = bodyBuilder.a();
        aa request = new aa.a_2().a(reqUrl).a(body).a();
        return execute(request);
    }

    private ad execute(aa request) throws IOException {
        ac response = client.a(request).a();
        // When this check fails, whatever g() returns is closed and an IOException with the
        // response text is thrown. Otherwise the caller receives it and must close it.
        if (!response.c()) {
            if (response.g() != null) {
                response.g().close();
            }
            throw new IOException("服务器异常：" + response);
        }
        return response.g();
    }
}
