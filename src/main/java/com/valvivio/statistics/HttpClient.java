/*
 * Wraps one shared OkHttp client that uses only HTTP/1.1 with 15-second connect, write and read
 * timeouts, and posts JSON to caller-given URLs. The config post sends its body uncompressed and
 * blocks. The log posts gzip the UTF-8 bytes, add a gzip Content-Encoding header, and then either
 * block and return the reply text or enqueue the call and drop the result. The sync methods run
 * the network call on the caller's thread, so they are called from LogReportService's worker
 * thread.
 */
package com.valvivio.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.statistics.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http client
 */
class HttpClient {

    /**
     * Used for every request, including the gzipped ones; the Content-Encoding header is what
     * marks the compression.
     */
    private final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    @SuppressWarnings("unused")
    private final static MediaType textType = MediaType.parse("text/plain");

    @NonNull
    private OkHttpClient client;
    private volatile static HttpClient instance;

    private HttpClient() {
        List<Protocol> protocols = new ArrayList<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);
        client = builder.build();
    }

    /**
     * Double-checked lazy singleton; the volatile field lets threads that skip the lock see a
     * fully built instance.
     */
    static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the body first and the URL second; the body is sent without compression.
     */
    String postConfigSync(@NonNull String configBody, @NonNull String configUrl) throws IOException {
        Logger.debug("\n-------------report config sync---------------\n");
        RequestBody reqBody = RequestBody.create(jsonType, configBody);
        Response response = client.newCall(buildRequest(reqBody, configUrl)).execute();
        return readResponseBody(response);
    }

    /**
     * Encodes to UTF-8 before compressing; the unsupported-encoding exception is an IOException,
     * which callers already handle.
     */
    String postJsonSync(@NonNull String json, @NonNull String logUrl) throws IOException {
        Logger.debug("\n-------------report json string sync---------------\n");
        return postBytesSync(json.getBytes("UTF-8"), logUrl);
    }

    String postBytesSync(@NonNull byte[] bytes, @NonNull String logUrl) throws IOException {
        Logger.debug("\n-------------report json bytes sync---------------\n");
        RequestBody reqBody = RequestBody.create(jsonType, gzip(bytes));
        Response response = client.newCall(buildGzipRequest(reqBody, logUrl)).execute();
        return readResponseBody(response);
    }

    void postJsonAsync(@NonNull String json, @NonNull String logUrl) throws IOException {
        Logger.debug("\n-------------report json string async---------------\n");
        postBytesAsync(json.getBytes("UTF-8"), logUrl);
    }

    /**
     * Returns right after queueing the call; the reply body and transport failures are both
     * ignored, so the caller never learns whether the post arrived.
     */
    void postBytesAsync(@NonNull byte[] jsonBytes, @NonNull String logUrl) throws IOException {
        Logger.debug("\n-------------report json bytes async---------------\n");
        RequestBody reqBody = RequestBody.create(jsonType, gzip(jsonBytes));
        client.newCall(buildGzipRequest(reqBody, logUrl)).enqueue(new Callback() {
            // Closing the response releases its connection even though the body is never read.
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // ignore body
                response.close();
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // do nothing
            }
        });
    }

    private Request buildRequest(@NonNull RequestBody reqBody, @NonNull String configUrl) {
        return new Request.Builder().url(configUrl).post(reqBody).build();
    }

    private Request buildGzipRequest(@NonNull RequestBody reqBody, @NonNull String logUrl) {
        Logger.debug(logUrl);
        return new Request.Builder().url(logUrl).post(reqBody).header("Content-Encoding", "gzip").build();
    }

    /**
     * Returns the body text for any HTTP status, because execute() throws only on transport
     * failure. A missing response or body gives an empty string, which ResponseParser treats as
     * failure.
     */
    @Nullable
    private String readResponseBody(@Nullable Response response) throws IOException {
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return new String(responseBody.bytes());
            }
        }
        return "";
    }

    private static byte[] gzip(@NonNull byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data);
        gzip.flush();
        // close writes the gzip trailer, so the buffer holds a complete stream only after this
        // call.
        gzip.close();
        return bos.toByteArray();
    }
}
