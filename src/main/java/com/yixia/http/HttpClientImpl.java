package com.yixia.http;

import android.net.Uri;
import android.text.TextUtils;

import com.yixia.net.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * {@link HttpClient} over OkHttp. Transfers run on a pool of worker threads (one unless a count is
 * given) and call their callback there.
 */
public class HttpClientImpl implements HttpClient {

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, List<Future<?>>> tagged = new LinkedHashMap<>();

    /** A client with one worker; multiThread gives it four. */
    public HttpClientImpl(boolean multiThread) {
        this(multiThread ? 4 : 1);
    }

    public HttpClientImpl(int asyncCount) {
        executor = Executors.newFixedThreadPool(Math.max(1, asyncCount));
    }

    @Override
    public synchronized void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public synchronized void setParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public Future<?> get(String url, ResponseCallback callback) throws RequestException {
        return get(url, 0, callback);
    }

    @Override
    public Future<?> get(String url, int retry, ResponseCallback callback) throws RequestException {
        return submit(new Transfer(checkUrl(url), null), newRequest(url).get(), retry, callback);
    }

    @Override
    public Future<?> request(String url, int retry, ResponseCallback callback) throws RequestException {
        Uri.Builder builder = Uri.parse(checkUrl(url)).buildUpon();
        synchronized (this) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return get(builder.build().toString(), retry, callback);
    }

    @Override
    public Future<?> post(String url, RequestBody body, ResponseCallback callback) throws RequestException {
        return postWithRetry(url, body, 0, callback);
    }

    @Override
    public Future<?> postWithRetry(String url, RequestBody body, int retry, ResponseCallback callback)
            throws RequestException {
        FormBody.Builder form = new FormBody.Builder();
        if (body != null) {
            for (Map.Entry<String, String> e : body.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return submit(new Transfer(checkUrl(url), null), newRequest(url).post(form.build()), retry, callback);
    }

    @Override
    public Future<?> upload(String url, String tag, String filePath, boolean interruptIfPreviousRunning,
                            final ResponseCallback handler) throws RequestException {
        final File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            throw new RequestException("file not found: " + filePath);
        }
        if (interruptIfPreviousRunning && tag != null) {
            cancel(tag);
        }
        final Transfer transfer = new Transfer(checkUrl(url), tag);
        okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), file);
        if (handler instanceof TransferListener) {
            fileBody = new CountingBody(fileBody, transfer, (TransferListener) handler);
        }
        MultipartBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Future<?> future = submit(transfer, newRequest(url).post(multipart), 0, handler);
        if (tag != null) {
            synchronized (tagged) {
                List<Future<?>> list = tagged.get(tag);
                if (list == null) {
                    list = new ArrayList<>();
                    tagged.put(tag, list);
                }
                list.add(future);
            }
        }
        return future;
    }

    @Override
    public void cancel(String tag) {
        synchronized (tagged) {
            List<Future<?>> list = tagged.remove(tag);
            if (list != null) {
                for (Future<?> f : list) {
                    f.cancel(true);
                }
            }
        }
    }

    private static String checkUrl(String url) throws RequestException {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new RequestException("bad url: " + url);
        }
        return url;
    }

    private synchronized Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private Future<?> submit(final Transfer transfer, final Request.Builder request, final int retry,
                             final ResponseCallback callback) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(transfer);
                }
                try {
                    Response response = null;
                    IOException error = null;
                    for (int attempt = 0; attempt <= Math.max(0, retry) && response == null; attempt++) {
                        if (attempt > 0 && callback != null) {
                            callback.onMessage(transfer, "retry " + attempt + ": " + error.getMessage());
                        }
                        Call call = client.newCall(request.build());
                        try {
                            okhttp3.Response r = call.execute();
                            try {
                                response = new Response(r.code(), r.message(), r.body() != null ? r.body().bytes() : null);
                            } finally {
                                r.close();
                            }
                        } catch (IOException e) {
                            error = e;
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                        }
                    }
                    if (callback == null) {
                        return;
                    }
                    if (response == null) {
                        callback.onRequestError(transfer, error != null ? error.getMessage() : "cancelled");
                    } else if (response.getStatus() >= 200 && response.getStatus() < 300) {
                        callback.onSuccess(transfer, response);
                    } else {
                        callback.onFailure(transfer, response);
                    }
                } finally {
                    if (transfer.getTag() != null) {
                        synchronized (tagged) {
                            List<Future<?>> list = tagged.get(transfer.getTag());
                            if (list != null) {
                                Iterator<Future<?>> it = list.iterator();
                                while (it.hasNext()) {
                                    if (it.next().isDone()) {
                                        it.remove();
                                    }
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinish(transfer);
                    }
                }
            }
        });
    }

    /** Reports the bytes written so far to a TransferListener. */
    private static final class CountingBody extends okhttp3.RequestBody {
        private final okhttp3.RequestBody delegate;
        private final Transfer transfer;
        private final TransferListener listener;

        CountingBody(okhttp3.RequestBody delegate, Transfer transfer, TransferListener listener) {
            this.delegate = delegate;
            this.transfer = transfer;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(transfer, written);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
