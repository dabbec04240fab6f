/*
 * Wraps a RequestBody so that each chunk OkHttp writes through it is reported to a
 * ProgressCallback. Content type and length pass straight through from the delegate.
 */
package com.yixia.base.network;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 上传回调
 */
class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;

    private ProgressCallback listener;

    ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown when the delegate fails to report one.
        long contentLength = -1;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        CountingSink countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in bufferedSink through CountingSink before writeTo
        // returns; without it the tail would be neither sent nor counted.
        bufferedSink.flush();
    }

    interface ProgressCallback {

        void onBytesWritten(long bytesWritten);
    }

    private final class CountingSink extends ForwardingSink {

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Reports only this write's byteCount, after it reached the underlying sink; summing
            // the counts is left to the listener.
            listener.onBytesWritten(byteCount);
        }
    }
}
